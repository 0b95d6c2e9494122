/*
 * Stand-in for the applet host (a browser's applet plug-in or appletviewer), which JDK 17 no
 * longer has. It does the host's part and no more: the name=value arguments are the applet's
 * parameters, as <param> tags would give them; it creates SchachBrett, shows it in a window of
 * 256x256 (8 squares of 32), calls init and start, and calls stop and destroy when the window
 * is closed. Run it with Java's single-file source launcher on the built jar:
 *
 *     java -cp target/SchachBrett-1.0.jar stubs/AppletViewer.java 'Body=...'
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.dallalor.SchachBrett.SchachBrett;

public class AppletViewer {
    public static void main( String[] args ) {
	final Map<String, String> params = new HashMap<String, String>();
	for( String arg : args ) {
	    int pos = arg.indexOf( '=' );
	    params.put( arg.substring( 0, pos ), arg.substring( pos + 1 ) );
	}

	final SchachBrett applet = new SchachBrett();
	applet.setStub( new AppletStub() {
	    public boolean isActive() { return true; }
	    public URL getDocumentBase() { return null; }
	    public URL getCodeBase() { return null; }
	    public String getParameter( String name ) { return params.get( name ); }
	    public AppletContext getAppletContext() { return null; }
	    public void appletResize( int width, int height ) { }
	} );
	applet.setPreferredSize( new Dimension( 8 * 32, 8 * 32 ) );

	Frame frame = new Frame( "SchachBrett" );
	frame.add( applet );
	frame.addWindowListener( new WindowAdapter() {
	    public void windowClosing( WindowEvent e ) {
		applet.stop();
		applet.destroy();
		System.exit( 0 );
	    }
	} );
	applet.init();
	applet.start();
	frame.pack();
	frame.setVisible( true );
    }
}
