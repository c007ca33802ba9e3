package com.selrenor.Hardware_API_GUI;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/** The GlassPane places a dummy JPanel on top of the component in such a way
    that it "eats" everything that comes from the mouse.  When the application
    wants to prevent the user from interacting with other components,
    we put a GlassPane in front of the main frame which eats everything of the
    mouse, and shows a wait cursor.  */
    
public class GlassPane extends JPanel {
    
	private static final long serialVersionUID = 5192270035946535496L;
	  
	private Component           oldGlassPane            = null;
    private RootPaneContainer   parentRootPaneContainer = null;

    public GlassPane(RootPaneContainer parentRootPaneContainer, Component oldGlassPane) {

    	this.parentRootPaneContainer = parentRootPaneContainer;
    	// oldGlassPane is restored by unconfigure and must not be null, because setVisible is
    	// called on it there.
    	this.oldGlassPane = oldGlassPane;

    	// The pane is not opaque, so the frame stays visible beneath it.
    	setOpaque(false);
    	// A pane with no mouse listener lets the mouse through to the components beneath it.
    	addMouseListener(new MouseAdapter() {});
    }
    
    public void configure(){

        parentRootPaneContainer.setGlassPane(this);
        setVisible(true);

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    
    public void unconfigure(){

        parentRootPaneContainer.setGlassPane(oldGlassPane);
        // The restored glass pane is left hidden.
        oldGlassPane.setVisible(false);
    }
}
