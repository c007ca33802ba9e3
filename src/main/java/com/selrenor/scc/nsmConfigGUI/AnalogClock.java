/*
 * Draws a static analog clock face in a Swing panel. A constructor stores the panel size and a
 * time, and resize derives the center and hand lengths from the width. Each repaint clears the
 * panel, plots sixty tick marks, then draws the minute, hour and second hands at angles computed
 * from the stored hour, minute and second. The minute and hour hands are shaded polygons with a
 * drop shadow and an outline whose light and dark edges use two colors derived from the hand
 * color. The time changes only when userSetTime is called, and main shows a standalone frame with
 * the current time.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Simple clock panel - displays the time of day in analog clock format.
 */
public class AnalogClock extends javax.swing.JPanel {

    private static final long serialVersionUID = -4881452029059751374L;
    private int C_WIDTH = 160;
    private int C_HEIGHT = 160;
    private int cx = C_WIDTH/2;
    private int cy = C_HEIGHT/2;
    private double convert180 = Math.PI / 180;
    private double degrees90 = Math.PI / 2;
    private Color lhnClockColor = new Color(37, 151, 221);
    private Color hourMinuteHandColor = lhnClockColor;
    private Color secondHandColor = Color.RED;
    private Color shadowHandColor = Color.GRAY;
    /**
     * Field initializers run in declaration order, so hourMinuteHandColor must stay declared above
     * these two lines or null would be passed in.
     */
    private Color highlightColor = getHighlightColor(hourMinuteHandColor);
    private Color lowlightColor = getLowlightColor(hourMinuteHandColor);
    private Color hourTickColor = lhnClockColor;
    private Color minuteTickColor = Color.LIGHT_GRAY;
    /**
     * These radii, like cx and cy, are only defaults; resize recomputes all of them from the panel
     * width.
     */
    private int tickRadius = 75;
    private int hourRadius = 45;
    private int minuteRadius = 60;
    private int secondRadius = 65;
    double hour = 0.0;
    double min = 0.0;
    double sec = 0.0;
    boolean userSetTime = false;
    String latestTz = "";

    private static void createAndShowGUI() {
        //Make sure we have nice window decorations.
        JFrame.setDefaultLookAndFeelDecorated(true);

        //Create and set up the window.
        JFrame frame = new JFrame("Analog Clock");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        AnalogClock clock = new AnalogClock(160, 160);
        frame.getContentPane().add(clock);

        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Main method required for standalone use.
     */
    public static void main(String args[]) {
        // Schedule a job for the event-dispatching thread:
        // creating and showing this application's GUI.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            // Runs on the Swing event-dispatch thread, where the frame is built and shown.
            public void run() {
                createAndShowGUI();
            }
        });
    }

    public AnalogClock(int c_width, int c_height) {
        C_WIDTH = c_width;
        C_HEIGHT = c_height;
        resize();
        userSetTime(new GregorianCalendar());
    }

    public AnalogClock(int c_width, int c_height, GregorianCalendar time) {
        // The time is stored before sizing; repaint only queues a paint, so the face is drawn
        // after resize has set the geometry.
        userSetTime(time);
        C_WIDTH = c_width;
        C_HEIGHT = c_height;
        resize();
    }

    /**
     * Sets the size, preferred size and minimum size to the requested dimensions, then derives
     * geometry from the width alone, with cy set equal to cx so the face is laid out as for a
     * square panel. For a width of 160: cx = cy = 80, ticks at 76, hour hand 48, minute hand 64,
     * second hand 72.
     */
    private void resize() {
        Dimension componentSize = new Dimension(C_WIDTH, C_HEIGHT);
        setSize(componentSize);
        setPreferredSize(componentSize);
        setMinimumSize(componentSize);

        cx = getWidth() / 2;
        cy = cx;
        tickRadius = (int) (cx * 0.95);
        hourRadius = (int) (cx * 0.6);
        minuteRadius = (int) (cx * 0.8);
        secondRadius = (int) (cx * 0.9);
    }

    @Override
    public void paintComponent(Graphics g) {
        // The superclass painting is not invoked, so this fill is what erases the hands drawn by
        // the previous paint.
        g.setColor(Color.white);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        paintTicks(g);
        paintHands(g);
    }

    /**
     * Copies the hour (0–23 via HOUR_OF_DAY), minute and second from the calendar and requests a
     * repaint; later changes to the calendar object do not move the clock.
     */
    public void userSetTime(GregorianCalendar calendar) {
        userSetTime = true;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        sec = calendar.get(Calendar.SECOND);
        repaint();
    }

    private void paintTicks(Graphics g) {
        double angle = 0.0;
        for (int i = 0; i < 60; i++) {
            angle = calcAngle(i, false);
            int x = (int) (Math.cos(angle) * tickRadius);
            int y = (int) (Math.sin(angle) * tickRadius);
            // Every fifth of the 60 positions is an hour mark, drawn as a filled 3x3 square in the
            // hour color; the rest are small sunken 2x2 outlines, each with its top-left corner on
            // the tick circle.
            if (i % 5 == 0) {
                g.setColor(hourTickColor);
                g.fillRect(cx + x, cy + y, 3, 3);
            } else {
                g.setColor(minuteTickColor);
                g.draw3DRect(cx + x, cy + y, 2, 2, false);
            }
        }
    }

    private void paintHands(Graphics g) {
        double angle = calcAngle(min, false);
        paintHand(g, angle, minuteRadius);
        // Adding min/60 lets the hour hand move between marks: at 3:30 the value is 3.5, giving
        // 3.5*30-90 = 15 degrees. The second hand is drawn last, so it lies on top.
        angle = calcAngle(hour + min / 60, true);
        paintHand(g, angle, hourRadius);
        angle = calcAngle(sec, false);
        paintLine(g, angle, secondRadius);
    }

    private void paintLine(Graphics g, double angle, double handRadius) {
        int x = (int) (Math.cos(angle) * handRadius);
        int y = (int) (Math.sin(angle) * handRadius);
        g.setColor(secondHandColor);
        g.drawLine(cx, cy, cx + x, cy + y);
    }

    private static Color getHighlightColor(Color color) {
        // Moves each channel halfway toward 255 using integer division: red 37 becomes (255-37)/2
        // + 37 = 146.
        int r = (255 - color.getRed()) / 2 + color.getRed();
        int gr = (255 - color.getGreen()) / 2 + color.getGreen();
        int b = (255 - color.getBlue()) / 2 + color.getBlue();
        return new Color(r, gr, b);
    }

    private static Color getLowlightColor(Color color) {
        // Keeps one third of each channel: red 37 becomes 12.
        int r = color.getRed() / 3;
        int gr = color.getGreen() / 3;
        int b = color.getBlue() / 3;
        return new Color(r, gr, b);
    }

    /**
     * Builds a four-point kite around the center. Point 0 is the tip at handRadius along the
     * angle, points 1 and 3 lie 5 px to either side at right angles, and point 2 lies 10 px behind
     * the center. The shadow copy is shifted 3 px right and down and filled first, so the hand
     * covers all of it except the offset edge.
     */
    private void paintHand(Graphics g, double angle, double handRadius) {

        int[] xPoints = new int[4];
        int[] yPoints = new int[4];

        int[] xShadowPoints = new int[4];
        int[] yShadowPoints = new int[4];
        int SHADOW_OFFSET = 3;

        xPoints[0] = cx + (int) (Math.cos(angle) * handRadius);
        yPoints[0] = cy + (int) (Math.sin(angle) * handRadius);
        xShadowPoints[0] = xPoints[0] + SHADOW_OFFSET;
        yShadowPoints[0] = yPoints[0] + SHADOW_OFFSET;

        double handwidth = 5.0;
        double back = 10.0;
        double back_angle;

        back_angle = angle + degrees90;
        xPoints[1] = cx + (int) (Math.cos(back_angle) * handwidth);
        yPoints[1] = cy + (int) (Math.sin(back_angle) * handwidth);

        xShadowPoints[1] = xPoints[1] + SHADOW_OFFSET;
        yShadowPoints[1] = yPoints[1] + SHADOW_OFFSET;

        back_angle = back_angle + degrees90;
        xPoints[2] = cx + (int) (Math.cos(back_angle) * back);
        yPoints[2] = cy + (int) (Math.sin(back_angle) * back);

        xShadowPoints[2] = xPoints[2] + SHADOW_OFFSET;
        yShadowPoints[2] = yPoints[2] + SHADOW_OFFSET;

        back_angle = back_angle + degrees90;
        xPoints[3] = cx + (int) (Math.cos(back_angle) * handwidth);
        yPoints[3] = cy + (int) (Math.sin(back_angle) * handwidth);

        xShadowPoints[3] = xPoints[3] + SHADOW_OFFSET;
        yShadowPoints[3] = yPoints[3] + SHADOW_OFFSET;

        // paint the shadow first
        g.setColor(shadowHandColor);
        g.fillPolygon(xShadowPoints, yShadowPoints, 4);

        g.setColor(hourMinuteHandColor);
        g.fillPolygon(xPoints, yPoints, 4);

        drawOutline(g, angle, xPoints, yPoints);
    }

    private void drawOutline(Graphics g, double angle, int[] x, int[] y) {
        int degrees = angleDegrees(angle);
        Color c1 = lowlightColor;
        Color c2 = highlightColor;
        // Between 45 and 235 degrees the two colors swap, so which side of the hand looks lit
        // depends on its direction; edges 0-1 and 1-2 take c1, and edges 2-3 and 3-0 take c2.
        if (45 < degrees && degrees < 235) {
            c1 = highlightColor;
            c2 = lowlightColor;
        }
        g.setColor(c1);
        g.drawLine(x[0], y[0], x[1], y[1]);
        g.drawLine(x[1], y[1], x[2], y[2]);
        g.setColor(c2);
        g.drawLine(x[2], y[2], x[3], y[3]);
        g.drawLine(x[3], y[3], x[0], y[0]);
    }

    private int angleDegrees(double angle) {
        // Angles from calcAngle run from -90 degrees up to about 630 degrees (hour 23 and 59
        // minutes), so one subtraction or addition of 2π brings them into 0–359 degrees.
        if (angle > (2 * Math.PI)) {
            angle -= (2 * Math.PI);
        }
        if (angle < 0) {
            angle += (2 * Math.PI);
        }
        return (int) (angle * 180 / Math.PI);
    }

    /**
     * Zero points straight up because 90 degrees is subtracted and screen y grows downward;
     * minutes and seconds step 6 degrees each, hours 30. For 15 minutes, 15*6-90 = 0 degrees
     * points to 3 o'clock, and hours above 12 wrap naturally, since 15*30-90 = 360 degrees.
     */
    private double calcAngle(double value, boolean hour) {
        if (hour) {
            return ((value * 30) - 90) * convert180;
        }
        return ((value * 6) - 90) * convert180;
    }
}
