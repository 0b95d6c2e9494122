/*
 * Displays a fixed 8x8 board position as an applet. init loads the piece images once and parses
 * the "Body" parameter, or a default, into a grid of signed piece codes, and paint draws that grid
 * as 32-pixel tiles. In the body, rows are separated by '|' and each character is one square, read
 * left to right. The sign of a code gives the side and its magnitude the piece type; together with
 * the square's checker color they select one of the preloaded images. A background thread started
 * in start and cleared in stop only sleeps and never changes the board.
 */
package com.dallalor.SchachBrett;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Arrays;

public class SchachBrett extends Applet
implements Runnable {
    Thread thread;
    String Input[];
    public static final int WIDTH = 8;
    public static final int HEIGHT = 8;
    /**
     * Indexed [row][column]. Each cell is EMPTY or a piece code whose sign gives the side
     * (negative R, positive B) and whose magnitude gives the piece type, so -3 is R_KNIGHT.
     */
    private int space[][]= new int[HEIGHT][WIDTH];
    /**
     * When true, paint mirrors both axes so that row 0 and column 0 land at the bottom right.
     */
    private boolean flip_board = false;
    private int IMAGE_WIDTH = 32;
    private int IMAGE_HEIGHT = 32;

    /**
     * The side values are -1 and 1 so that side+1 indexes the three-element sides array in
     * imageString; EMPTY (0) picks its middle entry.
     */
    public static final int R_SIDE   = -1;
    public static final int B_SIDE   =  1;
    public static final int PAWN     =  1;
    public static final int ROOK     =  2;
    public static final int KNIGHT   =  3;
    public static final int BISHOP   =  4;
    public static final int QUEEN    =  5;
    public static final int KING     =  6;
    public static final int OSTEIN   =  7;
    public static final int EMPTY    =  0;

    public static final int R_PAWN   = -1;
    public static final int B_PAWN   =  1;
    public static final int R_ROOK   = -2;
    public static final int B_ROOK   =  2;
    public static final int R_KNIGHT = -3;
    public static final int B_KNIGHT =  3;
    public static final int R_BISHOP = -4;
    public static final int B_BISHOP =  4;
    public static final int R_QUEEN  = -5;
    public static final int B_QUEEN  =  5;
    public static final int R_KING   = -6;
    public static final int B_KING   =  6;
    public static final int R_OSTEIN = -7;
    public static final int B_OSTEIN =  7;

    /**
     * Static, so every applet instance shares one image set, which loadImage fills only while
     * rr_pawn_image is still null. The first letter is the piece's side and the second is the
     * square color.
     */
    private static Image rr_pawn_image = null;
    private static Image rb_pawn_image = null;
    private static Image br_pawn_image = null;
    private static Image bb_pawn_image = null;
    private static Image rr_rook_image = null;
    private static Image rb_rook_image = null;
    private static Image br_rook_image = null;
    private static Image bb_rook_image = null;

    private static Image rr_knight_image = null;
    private static Image rb_knight_image = null;
    private static Image br_knight_image = null;
    private static Image bb_knight_image = null;

    private static Image rr_bishop_image = null;
    private static Image rb_bishop_image = null;
    private static Image br_bishop_image = null;
    private static Image bb_bishop_image = null;

    private static Image rr_queen_image = null;
    private static Image rb_queen_image = null;
    private static Image br_queen_image = null;
    private static Image bb_queen_image = null;

    private static Image rr_king_image = null;
    private static Image rb_king_image = null;
    private static Image br_king_image = null;
    private static Image bb_king_image = null;

    private static Image r_empty_image = null;
    private static Image b_empty_image = null;

    private static Image rr_ostein_image = null;
    private static Image rb_ostein_image = null;
    private static Image br_ostein_image = null;
    private static Image bb_ostein_image = null;

    public String surl;
    /**
     * Set to 1 whenever loadImage returns, including when the images were already loaded earlier.
     */
    int loaded;

    String DefaultBody1 = "tsldklst|bbbb.bbb|........|..O.b...|.o..B...|........|BBBB.BBB|TSLDKLST";
    /**
     * Used when the page sets no Body parameter. '.' and any other unmapped character become
     * EMPTY.
     */
    String DefaultBody = ".O.O.O.O|O.O.O.O.|.O.O.O.O|........|........|o.o.o.o.|.o.o.o.o|o.o.o.o.";

    /**
     * The image is queued on the caller's tracker under ID 0 but is not waited for here, because
     * loadImage waits for the whole batch. The resource is read to its end into a buffer that
     * starts at 10000 bytes and doubles when full.
     */
    Image MediaTrackerAddImage( MediaTracker tracker, String name ) {
	byte[] imgBytes = new byte[10000];
	int len;
	int pos = 0;
	InputStream is = getClass().getResourceAsStream( name );
	Image im = null;
	try {
	    // read returns -1 at end of stream, which ends the loop. The buffer is never full here,
	    // because it doubles as soon as it fills, so the requested length is always positive.
	    while( (len = is.read( imgBytes, pos, imgBytes.length-pos )) > 0 ) {
		pos += len;
		if( pos == imgBytes.length ) imgBytes = Arrays.copyOf( imgBytes, pos * 2 );
	    }
	    is.close();
	    im = Toolkit.getDefaultToolkit().createImage( imgBytes, 0, pos );
	    tracker.addImage( im, 0 );
	} catch( Exception e ) {
	    // A missing resource gives a null stream, so read throws and control lands here. The
	    // method then returns null and adds no image to the tracker for this name.
	    System.err.println( name + " " + e );
	    e.printStackTrace( System.err );
	}
	return im;
    }

    /**
     * Reads and decodes one resource image the same way as MediaTrackerAddImage, but uses its own
     * tracker and blocks in waitForID until that single image is done. Returns null if reading
     * fails.
     */
    Image getImage2( String imgFile ) {
	byte[] imgBytes = new byte[10000];
	int len;
	int pos = 0;
	MediaTracker mtr = new MediaTracker( this );
	Image img = null;
	try {
	    InputStream is = getClass().getResourceAsStream( imgFile );
	    while( (len = is.read( imgBytes, pos, imgBytes.length-pos )) > 0 ) {
		pos += len;
		if( pos == imgBytes.length ) imgBytes = Arrays.copyOf( imgBytes, pos * 2 );
	    }
	    is.close();
	    img = Toolkit.getDefaultToolkit().createImage( imgBytes, 0, pos );
	    mtr.addImage( img, 0 );
	    mtr.waitForID( 0 );
	} catch( Exception e ) {
	    System.err.println( imgFile + " " + e );
	    e.printStackTrace( System.err );
	}
	return img;
    }

    /**
     * Returns the applet parameter named name, or defaul when the page does not set it.
     */
    String getParameter( String name, String defaul ) {
	name = getParameter( name );
	if( name==null ) return defaul;
	return name;
    }

    /**
     * Splits start at each separator in two passes: the first counts the fields and the second
     * cuts them out. A trailing separator adds no empty field, but inner empty fields are kept, so
     * "a||b|" gives "a", "", "b". Returns null for null input and an empty array for an empty
     * string.
     */
    String[] getParameterList( String start, char separator ) {
	String rest = start;
	String[] result = null;

	if( start!=null ) {
	    int pos, count = 0;
	    while( (pos = rest.indexOf( separator )) >= 0 ) {
		rest = rest.substring( pos + 1 );
		count++;
	    }
	    if( rest.length()>0 ) count++;

	    result = new String[count];

	    rest = start;
	    for( int k=0; k<result.length; k++ ) {
		pos = rest.indexOf( separator );

		if( pos < 0 ) {
		    result[k] = rest.substring( 0, rest.length() );
		    rest = null;
		} else {
		    result[k] = rest.substring( 0, pos );
		    rest = rest.substring( pos + 1 );
		}
	    }
	}
	return result;
    }

    /**
     * Builds a resource file name from a side prefix, a piece letter, '-' and the square color.
     * For example, imageString(PAWN, R_SIDE, B_SIDE) gives "wp-b.gif" and imageString(EMPTY,
     * EMPTY, R_SIDE) gives "0-w.gif". side and color must be -1, 0 or 1, and what must be 0 to 7.
     */
    private String imageString( int what, int side, int color ) {
	String pieces[] = new String[] {
"0",
"p",
"r",
"n",
"b",
"q",
"k",
"o"
	};

	String sides[] = new String[] {
"w", "", "b"
	};

	return sides[side+1] + pieces[what] + "-" + sides[color+1] + ".gif";
    }

    public void init() {
	int i, j;
	// Images are loaded before parsing, so paint has a picture for every square.
	loadImage();
	String body = getParameter("Body", DefaultBody);
	Input = getParameterList(body, '|');
	// Rows beyond HEIGHT and characters beyond WIDTH are ignored. Squares not covered by a short
	// or missing row keep their earlier value, which is EMPTY on a fresh applet.
	for( i = 0; i < Input.length && i < HEIGHT; i++ ) {
	    String line = Input[i];
	    for( j = 0; j < line.length() && j < WIDTH; j++ ) {
		char ch = line.charAt(j);
		int piece = EMPTY;
		// German piece letters; upper case is the R side, lower case the B side
		switch( ch ) {
		case 'B': piece = R_PAWN;   break;
		case 's': piece = B_KNIGHT; break;
		case 'S': piece = R_KNIGHT; break;
		case 'l': piece = B_BISHOP; break;
		case 'L': piece = R_BISHOP; break;
		case 't': piece = B_ROOK;   break;
		case 'T': piece = R_ROOK;   break;
		case 'd': piece = B_QUEEN;  break;
		case 'D': piece = R_QUEEN;  break;
		case 'k': piece = B_KING;   break;
		case 'K': piece = R_KING;   break;
		case 'b': piece = B_PAWN;   break;
		case 'o': piece = B_OSTEIN; break;
		case 'O': piece = R_OSTEIN; break;
		}
		space[i][j] = piece;
	    }
	}
    }

    private void loadImage() {
	MediaTracker tracker = new MediaTracker( this );

	// Guard on one shared image: if any earlier instance has loaded the set, nothing is read
	// again.
	if( rr_pawn_image == null ) {
	    rr_pawn_image = MediaTrackerAddImage( tracker, imageString(PAWN, R_SIDE, R_SIDE) );
	    rb_pawn_image = MediaTrackerAddImage( tracker, imageString(PAWN, R_SIDE, B_SIDE) );
	    br_pawn_image = MediaTrackerAddImage( tracker, imageString(PAWN, B_SIDE, R_SIDE) );
	    bb_pawn_image = MediaTrackerAddImage( tracker, imageString(PAWN, B_SIDE, B_SIDE) );
	    rr_rook_image = MediaTrackerAddImage( tracker, imageString(ROOK, R_SIDE, R_SIDE) );
	    rb_rook_image = MediaTrackerAddImage( tracker, imageString(ROOK, R_SIDE, B_SIDE) );
	    br_rook_image = MediaTrackerAddImage( tracker, imageString(ROOK, B_SIDE, R_SIDE) );
	    bb_rook_image = MediaTrackerAddImage( tracker, imageString(ROOK, B_SIDE, B_SIDE) );

	    rr_knight_image = MediaTrackerAddImage( tracker, imageString(KNIGHT, R_SIDE, R_SIDE) );
	    rb_knight_image = MediaTrackerAddImage( tracker, imageString(KNIGHT, R_SIDE, B_SIDE) );
	    br_knight_image = MediaTrackerAddImage( tracker, imageString(KNIGHT, B_SIDE, R_SIDE) );
	    bb_knight_image = MediaTrackerAddImage( tracker, imageString(KNIGHT, B_SIDE, B_SIDE) );

	    rr_bishop_image = MediaTrackerAddImage( tracker, imageString(BISHOP, R_SIDE, R_SIDE) );
	    rb_bishop_image = MediaTrackerAddImage( tracker, imageString(BISHOP, R_SIDE, B_SIDE) );
	    br_bishop_image = MediaTrackerAddImage( tracker, imageString(BISHOP, B_SIDE, R_SIDE) );
	    bb_bishop_image = MediaTrackerAddImage( tracker, imageString(BISHOP, B_SIDE, B_SIDE) );

	    rr_queen_image = MediaTrackerAddImage( tracker, imageString(QUEEN, R_SIDE, R_SIDE) );
	    rb_queen_image = MediaTrackerAddImage( tracker, imageString(QUEEN, R_SIDE, B_SIDE) );
	    br_queen_image = MediaTrackerAddImage( tracker, imageString(QUEEN, B_SIDE, R_SIDE) );
	    bb_queen_image = MediaTrackerAddImage( tracker, imageString(QUEEN, B_SIDE, B_SIDE) );

	    rr_king_image = MediaTrackerAddImage( tracker, imageString(KING, R_SIDE, R_SIDE) );
	    rb_king_image = MediaTrackerAddImage( tracker, imageString(KING, R_SIDE, B_SIDE) );
	    br_king_image = MediaTrackerAddImage( tracker, imageString(KING, B_SIDE, R_SIDE) );
	    bb_king_image = MediaTrackerAddImage( tracker, imageString(KING, B_SIDE, B_SIDE) );

	    rr_ostein_image = MediaTrackerAddImage( tracker, imageString(OSTEIN, R_SIDE, R_SIDE) );
	    rb_ostein_image = MediaTrackerAddImage( tracker, imageString(OSTEIN, R_SIDE, B_SIDE) );
	    br_ostein_image = MediaTrackerAddImage( tracker, imageString(OSTEIN, B_SIDE, R_SIDE) );
	    bb_ostein_image = MediaTrackerAddImage( tracker, imageString(OSTEIN, B_SIDE, B_SIDE) );

	    r_empty_image = MediaTrackerAddImage( tracker, imageString(EMPTY, EMPTY, R_SIDE) );
	    b_empty_image = MediaTrackerAddImage( tracker, imageString(EMPTY, EMPTY, B_SIDE) );

	    // Loops until every queued image is finished, retrying after an interrupt instead of
	    // giving up. checkAll also counts images that ended in error as finished, so a broken
	    // image cannot hang this loop.
	    do {
		try {
		    tracker.waitForAll();
		} catch( InterruptedException e ) { }
	    } while( !tracker.checkAll() );
	}
	loaded = 1;
    }

  public void paint(Graphics g) {
      int x, y;
      g.drawImage(br_king_image, 220, 120, this);
      // Flipped drawing starts at the last tile, 7*32 = 224 pixels, and steps backward, so the
      // grid still fills the same 256x256 area.
      if( flip_board ) {
	  y = IMAGE_HEIGHT*7;
      } else {
	  y = 0;
      }
      for( int i = 0; i < HEIGHT; i++ ) {
	  if( flip_board ) {
	      x = IMAGE_WIDTH*7;
	  } else {
	      x = 0;
	  }
	  for ( int j = 0; j < WIDTH; j++ ) {
	      // Square color follows the parity of row plus column: (0,0) and (1,1) get the r
	      // background, while (0,1) gets the b one.
	      boolean rback = ( (i+j)%2 == 0 );
	      // Default for EMPTY and for any code not listed in the switch below.
	      Image img = rback ? r_empty_image : b_empty_image;
	      switch ( space[i][j] ) {
	      case EMPTY:
		  break;
	      case R_PAWN:
		  img = rback ? rr_pawn_image : rb_pawn_image;
		  break;
	      case B_PAWN:
		  img = rback ? br_pawn_image : bb_pawn_image;
		  break;
	      case R_ROOK:
		  img = rback ? rr_rook_image : rb_rook_image;
		  break;
	      case B_ROOK:
		  img = rback ? br_rook_image : bb_rook_image;
		  break;
	      case R_KNIGHT:
		  img = rback ? rr_knight_image : rb_knight_image;
		  break;
	      case B_KNIGHT:
		  img = rback ? br_knight_image : bb_knight_image;
		  break;
	      case R_BISHOP:
		  img = rback ? rr_bishop_image : rb_bishop_image;
		  break;
	      case B_BISHOP:
		  img = rback ? br_bishop_image : bb_bishop_image;
		  break;
	      case R_QUEEN:
		  img = rback ? rr_queen_image : rb_queen_image;
		  break;
	      case B_QUEEN:
		  img = rback ? br_queen_image : bb_queen_image;
		  break;
	      case R_KING:
		  img = rback ? rr_king_image : rb_king_image;
		  break;
	      case B_KING:
		  img = rback ? br_king_image : bb_king_image;
		  break;
	      case R_OSTEIN:
		  img = rback ? rr_ostein_image : rb_ostein_image;
		  break;
	      case B_OSTEIN:
		  img = rback ? br_ostein_image : bb_ostein_image;
		  break;
	      }
	      g.drawImage(img, x, y, this);
	      if( flip_board ) {
		  x -= IMAGE_WIDTH;
	      } else {
		  x += IMAGE_WIDTH;
	      }
	  }
	  if( flip_board ) {
	      y -= IMAGE_HEIGHT;
	  } else {
	      y += IMAGE_HEIGHT;
	  }
      }
  }

  /**
   * Only idles in one-second sleeps until stop clears thread. The interrupt from stop cuts the
   * current sleep short, so the loop sees null and exits.
   */
  public void run() {
    while (thread != null) {
      try {
        Thread.sleep(1000);
      }
      catch (InterruptedException e){
      }
    }
}

  /**
   * The null check keeps repeated start calls from launching a second thread.
   */
  public void start() {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  public void stop() {
    if (thread != null) {
      thread.interrupt();
      thread = null;
    }
  }

  /**
   * Calls paint directly instead of the default update, which clears the area first; every tile is
   * redrawn anyway.
   */
  public void update(Graphics g) {
    paint(g);
  }
}
