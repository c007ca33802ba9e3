// Stand-in for the closed graph library behind the map views.
package yguard.A.I;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * The view's keyboard actions (zoom in, zoom out, fit content).
 */
public class aB
{
    /** Key of the delete-selection action, which this stand-in (having no selection) lacks. */
    public static final Object S = "DELETE_SELECTION";
    static final Object ZOOM_IN = "ZOOM_IN";
    static final Object ZOOM_OUT = "ZOOM_OUT";
    static final Object FIT_CONTENT = "FIT_CONTENT";

    private final P view;

    public aB(P view)
    {
        this.view = view;
    }

    public ActionMap E()
    {
        ActionMap map = new ActionMap();
        map.put(ZOOM_IN, new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                view.setZoom(view.getZoom() * 1.25);
                view.repaint();
            }
        });
        map.put(ZOOM_OUT, new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                view.setZoom(view.getZoom() * 0.8);
                view.repaint();
            }
        });
        map.put(FIT_CONTENT, new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                view.fitContent();
            }
        });
        return map;
    }

    /** Key bindings for the actions that the map holds. */
    public InputMap A(ActionMap map)
    {
        InputMap input = new InputMap();
        bind(input, map, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK), ZOOM_IN);
        bind(input, map, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK), ZOOM_OUT);
        bind(input, map, KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), FIT_CONTENT);
        return input;
    }

    private static void bind(InputMap input, ActionMap map, KeyStroke key, Object action)
    {
        if (map.get(action) != null) input.put(key, action);
    }
}
