// Stand-in for the closed ACM Swing look and feel.
package com.hp.acm.swing.plaf;

import java.awt.Color;
import java.awt.GradientPaint;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal with the ACM component UIs and the extra defaults that the console reads (striped table
 * rows, message-panel borders, title paint).
 */
public class ACMLookAndFeel extends MetalLookAndFeel
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getName()
    {
        return "ACM";
    }

    @Override
    public String getID()
    {
        return "ACM";
    }

    @Override
    public String getDescription()
    {
        return "ACM look and feel (Metal based)";
    }

    @Override
    protected void initClassDefaults(UIDefaults table)
    {
        super.initClassDefaults(table);
        String pkg = "com.hp.acm.swing.plaf.";
        table.putDefaults(new Object[] {
            "ComboBoxUI", pkg + "ACMComboBoxUI",
            "ScrollBarUI", pkg + "ACMScrollBarUI",
            "TableUI", pkg + "ACMTableUI",
            "TableHeaderUI", pkg + "ACMTableHeaderUI"});
    }

    @Override
    protected void initComponentDefaults(UIDefaults table)
    {
        super.initComponentDefaults(table);
        ColorUIResource lightRow = new ColorUIResource(Color.WHITE);
        ColorUIResource darkRow = new ColorUIResource(0xED, 0xF1, 0xF6);
        table.putDefaults(new Object[] {
            "Table.lightRow", lightRow,
            "Table.darkRow", darkRow,
            "Table.background", lightRow,
            "Table.alternateRowColor", darkRow,
            "OptionPane.borderInfo", messageBorder(new Color(0x48, 0x86, 0xC9)),
            "OptionPane.borderWarn", messageBorder(new Color(0xE0, 0x9A, 0x00)),
            "OptionPane.borderError", messageBorder(new Color(0xCC, 0x00, 0x00)),
            "TitledPanel.titleBackgroundPaint", new GradientPaint(0, 0, new Color(0xE7, 0xEE, 0xF2), 0, 20, new Color(0xB4, 0xC8, 0xDC)),
            "TitledPanel.titleBorder", new BorderUIResource(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0x99, 0x99, 0x99)), BorderFactory.createEmptyBorder(2, 5, 2, 5)))});
    }

    private static BorderUIResource messageBorder(Color color)
    {
        return new BorderUIResource(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(color, 1),
                BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    }
}
