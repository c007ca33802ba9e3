// Stand-in for the closed ACM Swing components: a pane with a title bar over its content.
package com.hp.acm.swing.component;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * When collapsed only the title shows. Changing the state fires the property "collapse". The
 * default title bar (a gradient panel with icon, title and an expand/collapse mark) toggles on a
 * click.
 */
public class ACMCollapsiblePane extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final Component content;
    private TitleRenderer titleRenderer;
    private boolean collapsed;

    public ACMCollapsiblePane(String title, Component content)
    {
        this(title, null, content, false);
    }

    public ACMCollapsiblePane(String title, Icon icon, Component content, boolean collapsed)
    {
        super(new BorderLayout());
        this.content = content;
        this.collapsed = collapsed;
        if (content != null)
        {
            add(content, BorderLayout.CENTER);
            content.setVisible(!collapsed);
        }
        setTitleRenderer(new DefaultTitle());
        setTitle(title);
        setIcon(icon);
    }

    public Component getContent()
    {
        return content;
    }

    public TitleRenderer getTitleRenderer()
    {
        return titleRenderer;
    }

    public void setTitleRenderer(TitleRenderer renderer)
    {
        if (titleRenderer != null) remove(titleRenderer.getTitleComponent());
        titleRenderer = renderer;
        add(renderer.getTitleComponent(), BorderLayout.NORTH);
        revalidate();
        repaint();
    }

    public void setTitle(String title)
    {
        titleRenderer.setTitle(title);
    }

    public void setIcon(Icon icon)
    {
        titleRenderer.setIcon(icon);
    }

    /** The tip shows over the title bar too. */
    @Override
    public void setToolTipText(String text)
    {
        super.setToolTipText(text);
        if (titleRenderer != null && titleRenderer.getTitleComponent() instanceof JComponent)
        {
            ((JComponent) titleRenderer.getTitleComponent()).setToolTipText(text);
        }
    }

    public boolean isCollapsed()
    {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed)
    {
        boolean old = this.collapsed;
        this.collapsed = collapsed;
        if (content != null) content.setVisible(!collapsed);
        revalidate();
        repaint();
        firePropertyChange("collapse", old, collapsed);
    }

    /** Stacked in a column, the pane keeps its preferred height. */
    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }

    private class DefaultTitle extends ACMGradientPanel implements TitleRenderer
    {
        private static final long serialVersionUID = 1L;

        private final JLabel label = new JLabel();
        private final JLabel mark = new JLabel();

        DefaultTitle()
        {
            super();
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
            Object paint = UIManager.get("TitledPanel.titleBackgroundPaint");
            if (paint instanceof Paint) setBackgroundPaint((Paint) paint);
            add(label, BorderLayout.CENTER);
            add(mark, BorderLayout.EAST);
            updateMark();
            addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    if (SwingUtilities.isLeftMouseButton(e)) setCollapsed(!isCollapsed());
                }
            });
            ACMCollapsiblePane.this.addPropertyChangeListener("collapse", e -> updateMark());
        }

        private void updateMark()
        {
            mark.setIcon(UIManager.getIcon(isCollapsed() ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
        }

        public Component getTitleComponent()
        {
            return this;
        }

        public void setTitle(String title)
        {
            label.setText(title);
        }

        public String getTitle()
        {
            return label.getText();
        }

        public void setIcon(Icon icon)
        {
            label.setIcon(icon);
        }

        public Icon getIcon()
        {
            return label.getIcon();
        }
    }
}
