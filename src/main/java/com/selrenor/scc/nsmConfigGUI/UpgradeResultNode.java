/*
 * Tree node that shows the upgrade state of one node, identified by serial number. Its single
 * child collects trimmed message lines added through addToServer and addToScript. The node's label
 * comes from its status, its success flag and, when the data model knows the device, the current
 * hostname and address. getFileString, statusCausedReboot and the add methods reach the child
 * through getChildAt(0), which relies on the constructor having added it first. Success can only
 * change from true to false.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class UpgradeResultNode extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = -5363809459381158733L;

    /**
     * Status moves from WAITING to IN_PROGRESS to FINISHED through the setters; no setter returns
     * it to WAITING.
     */
    private static final int WAITING = 0;

    private static final int IN_PROGRESS = 1;

    private static final int FINISHED = 2;

    private boolean success = true;

    private int currentStatus = WAITING;

    private String serialNumber = "";

    public UpgradeResultNode(String serialNumber_val)
    {
        super();
        serialNumber = serialNumber_val;
        add(new ResultChildNode());
    }

    public boolean getSuccess()
    {
        return success;
    }

    /**
     * Once false, success stays false: a request to set it true only prints a message to standard
     * output.
     */
    public void setSuccess(boolean val)
    {
        if (success == val)
        {
            return;
        }
        else if (success == false && val == true)
        {
            System.out.println("trying to reset false to true");
        }
        else
        {
            success = val;
        }
    }

    public void setCurrentStatus_InProgress()
    {
        currentStatus = IN_PROGRESS;
    }

    public void setCurrentStatus_Finished()
    {
        currentStatus = FINISHED;
    }

    public boolean isCurrentStatus_Waiting()
    {
        if (currentStatus == WAITING)
        {
            return true;
        }
        return false;
    }

    public boolean isCurrentStatus_InProgress()
    {
        if (currentStatus == IN_PROGRESS)
        {
            return true;
        }
        return false;
    }

    public boolean isCurrentStatus_Finished()
    {
        if (currentStatus == FINISHED)
        {
            return true;
        }
        return false;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * True when any message line contains any of the given strings, ignoring case; an empty array
     * or an empty message list gives false.
     */
    public boolean statusCausedReboot(String[] buildSCRstringThatMustBePresent)
    {
        return (((ResultChildNode) getChildAt(0))
                .statusCausedReboot(buildSCRstringThatMustBePresent));
    }

    public void addToServer(String val)
    {
        ((ResultChildNode) getChildAt(0)).addToServer(val);
    }

    public void addToScript(String val)
    {
        ((ResultChildNode) getChildAt(0)).addToScript(val);
    }

    /**
     * Joins the node label and the child's lines with no separator; when there are no messages,
     * the child contributes its nothing-to-report text.
     */
    public String getFileString()
    {
        return new String(toString()
                + ((ResultChildNode) getChildAt(0)).toString());
    }

    @Override
    public String toString()
    {
        String hn = serialNumber;
        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
        if (device != null)
        {
            hn = device.getHostname() + "/" + device.getConnectionAddress();
        }

        // A waiting node whose success is already false is shown as cancelled rather than waiting.
        if (currentStatus == WAITING)
        {
            if (success == true)
            {
                return ApplicationMessages.getFormattedString(
                        "UpgradeResultNode.waitingText", hn);
            }
            else
            {
                return ApplicationMessages.getFormattedString(
                        "UpgradeResultNode.cancelledText", hn);
            }
        }
        else if (currentStatus == IN_PROGRESS)
        {
            return ApplicationMessages.getFormattedString(
                    "UpgradeResultNode.inProgressText", hn);
        }
        else if (currentStatus == FINISHED)
        {
            if (success == true)
            {
                return ApplicationMessages.getFormattedString(
                        "UpgradeResultNode.completeText", hn);
            }
            else
            {
                return ApplicationMessages.getFormattedString(
                        "UpgradeResultNode.failedText", hn);
            }
        }

        return ApplicationMessages.getFormattedString(
                "UpgradeResultNode.unknownStatusText", hn);
    }

    /**
     * addToServer and addToScript append to the same list in the same way, so lines keep their
     * overall arrival order whatever their source.
     */
    private class ResultChildNode extends DefaultMutableTreeNode
    {
        private static final long serialVersionUID = 2858857425523229171L;

        private ArrayList<String> sTextArray = new ArrayList<String>();

        public boolean statusCausedReboot(
                String[] buildSCRstringThatMustBePresent)
        {
            for (int t_search = 0; t_search < buildSCRstringThatMustBePresent.length; t_search++)
            {
                for (int t_msg = 0; t_msg < sTextArray.size(); t_msg++)
                {
                    // Both sides are lower-cased, so the needle "Reboot" matches the line "node
                    // will REBOOT now".
                    if ((sTextArray.get(t_msg).toLowerCase()).indexOf(
                            buildSCRstringThatMustBePresent[t_search]
                                    .toLowerCase()) != -1)
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        public void addToServer(String val)
        {
            sTextArray.add(val.trim());
        }

        public void addToScript(String val)
        {
            sTextArray.add(val.trim());
        }

        @Override
        public String toString()
        {
            // Lines are joined with newlines and no trailing newline; an empty list shows the
            // nothing-to-report message instead.
            String retStr = "";
            for (int i = 0; i < sTextArray.size(); i++)
            {
                retStr += sTextArray.get(i);
                if (i < sTextArray.size() - 1)
                {
                    retStr += "\n";
                }
            }
            if (retStr.length() > 0)
            {
                return retStr;
            }
            else
            {
                return ApplicationMessages
                        .getString("ResultChildNode.nothingToReport");
            }
        }
    }
}
