/*
 * Tests SchachBrett as an applet. Each board test gives it a stub host, calls init, paints it on
 * an image and compares every square with the GIF expected there. The applet helper sets the stub
 * before init, so the Body parameter can be read from it. Further tests check how getParameterList
 * splits text, and that stop ends the thread that start began and clears the field.
 */
package com.dallalor.SchachBrett;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import javax.imageio.ImageIO;

import org.junit.Test;

public class SchachBrettTest {

    /** Joins the applet as its host would: the stub answers the one parameter, then init. */
    private static Applet applet( Applet applet, final String body ) {
	applet.setStub( new AppletStub() {
	    public boolean isActive() { return true; }
	    public URL getDocumentBase() { return null; }
	    public URL getCodeBase() { return null; }
	    // Only "Body" gets a value; every other parameter name, and a null body, comes back as
	    // null.
	    public String getParameter( String name ) { return "Body".equals( name ) ? body : null; }
	    public AppletContext getAppletContext() { return null; }
	    public void appletResize( int width, int height ) { }
	} );
	applet.init();
	return applet;
    }

    /** Paints the board and checks each square against the GIF named for it. */
    private static void assertBoard( Applet applet, String[][] expected ) throws Exception {
	// 256 pixels give 8 squares of 32. Sampling at j*32+16 hits a square's centre, so row 2 column
	// 3 is read at x 112, y 80. Each GIF's top-left pixel serves as its reference colour.
	BufferedImage board = new BufferedImage( 256, 256, BufferedImage.TYPE_INT_RGB );
	Graphics g = board.getGraphics();
	applet.paint( g );
	g.dispose();
	for( int i = 0; i < 8; i++ ) {
	    for( int j = 0; j < 8; j++ ) {
		// The name resolves against SchachBrett's package, so the expected GIFs sit beside the
		// applet class.
		BufferedImage gif = ImageIO.read( SchachBrett.class.getResource( expected[i][j] ) );
		assertEquals( "row " + i + " column " + j + " shows " + expected[i][j],
			gif.getRGB( 0, 0 ), board.getRGB( j * 32 + 16, i * 32 + 16 ) );
	    }
	}
    }

    @Test
    public void bodyShowsEachPieceOnItsSquare() throws Exception {
	// Rows 0 and 1 put the same letters on both square colours; 'x' is unknown and rows 2
	// and 3 are short, and rows 4 to 7 are missing.
	Applet applet = applet( new SchachBrett(), "TSLDKBOt|TSLDKBOt|sldkbox|sldkbo" );
	// Square colour alternates with (i+j)%2, so T becomes wr-w.gif in row 0 column 0 and wr-b.gif
	// in row 1. The unknown 'x' in row 2 column 6, and every square past a short or missing row,
	// stays empty.
	assertBoard( applet, new String[][] {
	    { "wr-w.gif", "wn-b.gif", "wb-w.gif", "wq-b.gif", "wk-w.gif", "wp-b.gif", "wo-w.gif", "br-b.gif" },
	    { "wr-b.gif", "wn-w.gif", "wb-b.gif", "wq-w.gif", "wk-b.gif", "wp-w.gif", "wo-b.gif", "br-w.gif" },
	    { "bn-w.gif", "bb-b.gif", "bq-w.gif", "bk-b.gif", "bp-w.gif", "bo-b.gif", "0-w.gif", "0-b.gif" },
	    { "bn-b.gif", "bb-w.gif", "bq-b.gif", "bk-w.gif", "bp-b.gif", "bo-w.gif", "0-b.gif", "0-w.gif" },
	    { "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif" },
	    { "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif" },
	    { "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif" },
	    { "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif", "0-b.gif", "0-w.gif" },
	} );
    }

    @Test
    public void withoutBodyTheDraughtsLayoutIsShown() throws Exception {
	String[][] expected = new String[8][8];
	for( int i = 0; i < 8; i++ ) {
	    for( int j = 0; j < 8; j++ ) {
		// Pieces stand only on squares where i+j is odd: white in rows 0 to 2, black in rows 5 to
		// 7. So row 1 column 0 expects wo-b.gif.
		if( (i+j)%2 == 0 ) expected[i][j] = "0-w.gif";
		else if( i < 3 ) expected[i][j] = "wo-b.gif";
		else if( i > 4 ) expected[i][j] = "bo-b.gif";
		else expected[i][j] = "0-b.gif";
	    }
	}
	assertBoard( applet( new SchachBrett(), null ), expected );
	// A resource stream over a network may report nothing available before its data arrives.
	URL classes = SchachBrett.class.getProtectionDomain().getCodeSource().getLocation();
	// A null parent keeps the loader from delegating, so SchachBrett is loaded again here and its
	// resources are read through the wrapped stream.
	ClassLoader network = new URLClassLoader( new URL[] { classes }, null ) {
	    public InputStream getResourceAsStream( String name ) {
		return new FilterInputStream( super.getResourceAsStream( name ) ) {
		    public int available() { return 0; }
		};
	    }
	};
	assertBoard( applet( (Applet) network.loadClass( SchachBrett.class.getName() ).newInstance(), null ), expected );
    }

    @Test
    public void getParameterListSplitsAtTheSeparator() {
	SchachBrett applet = new SchachBrett();
	// A trailing separator adds no empty last element, but an empty element between two separators
	// is kept.
	assertArrayEquals( new String[] { "a", "b" }, applet.getParameterList( "a|b|", '|' ) );
	assertArrayEquals( new String[] { "a", "", "b" }, applet.getParameterList( "a||b", '|' ) );
	assertArrayEquals( new String[0], applet.getParameterList( "", '|' ) );
	assertNull( applet.getParameterList( null, '|' ) );
    }

    @Test
    public void stopEndsTheThreadThatStartBegan() throws Exception {
	SchachBrett applet = new SchachBrett();
	applet.start();
	Thread thread = applet.thread;
	assertTrue( thread.isAlive() );
	applet.stop();
	// The join is bounded, so a thread that keeps running fails the next assertion instead of
	// hanging the test.
	thread.join( 5000 );
	assertFalse( thread.isAlive() );
	assertNull( applet.thread );
    }
}
