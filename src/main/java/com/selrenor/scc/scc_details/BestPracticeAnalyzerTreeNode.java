package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * The base class for all of the Best Practice Analyzer Tree nodes.
 *
 * The main purpose of this class is to have the following:
 *    - Implement the protocol for the TreeNode interface.
 *    - Implement common methods to all of te nodes.
 *
 */
public abstract class BestPracticeAnalyzerTreeNode implements TreeNode
{
    protected Vector<BestPracticeAnalyzerTreeNode> _children;  // vector of TreeNodes
    protected BestPracticeAnalyzerTreeNode   _parentNode; // parent is a TreeNode
    protected String        _systemId;
    protected boolean       _statusOK;                // the status of the check.
    protected List<BPObject> _objectViolations;        // the violations (list of BP Objects)
    protected boolean       _helpPressed;

    /**
     * Constructor
     *
     * @param systemId  The systemID owned by this node
     *
     */
    public BestPracticeAnalyzerTreeNode(String systemId) {
        this(systemId, null);
    }

    /**
     * Constructor
     *
     * @param systemId  The systemID owned by this node
     * @param parentNode  the parent node.
     */
    public BestPracticeAnalyzerTreeNode(String systemId, BestPracticeAnalyzerTreeNode parentNode) {
        _children            = new Vector<BestPracticeAnalyzerTreeNode>();
        _parentNode          = null;
        _statusOK            = true;
        _objectViolations    = new ArrayList<BPObject>();
        _helpPressed         = false;

        // A null id is rejected because equals dereferences _systemId. The root passes an empty
        // string, which is accepted.
        if (systemId == null) {
            throw new IllegalArgumentException("The systemId cannot be null");
        }

        _parentNode = parentNode;
        _systemId = systemId;
    }

    //===========================================
    //     Begin TreeNode interface implementation
    //===========================================

    /*
     * @see javax.swing.tree.TreeNode#children()
     */
    @Override
    public Enumeration<BestPracticeAnalyzerTreeNode> children() {
        return _children.elements();
    }

    /*
     * @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    @Override
    public boolean getAllowsChildren() {
        // A node allows children only while it has some. A childless node reports false here and
        // true from isLeaf.
        return !isLeaf();
    }

    /*
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    @Override
    public TreeNode getChildAt(int childIndex) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // getChildCount() minus 1.
        return (TreeNode) _children.elementAt(childIndex);
    }

    /*
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    @Override
    public int getChildCount() {
        return _children.size();
    }


    /*
     * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    @Override
    public int getIndex(TreeNode child) {
        return 0;
    }

    /*
     * @see javax.swing.tree.TreeNode#getParent()
     */
    @Override
    public TreeNode getParent() {
        return (TreeNode) _parentNode;
    }

    /*
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    @Override
    public boolean isLeaf() {
        // Leaf status follows the current children, so it changes as children are added, removed
        // or cleared.
        return (_children.size() == 0);
    }
    //===========================================
    //     End TreeNode interface implementation
    //===========================================


    /**
     * The icon for this object.  Subclasses should override
     * this to provide the correct icon.
     *
     * @return the correct icon for this node.
     */
    public Icon getIcon() {
        return IconNames.getIconNames().bestPracticesCheckIcon;
    }

    /**
     * The name for this object.  Subclasses should override this.
     *
     * @return the name for this node.
     */
    public String getName() {
        return ApplicationMessages.getString("CommonText.notApplicable");
    }

    /**
     * The systemId for this object.  Subclasses should override this.
     *
     * @return the systemId for this node.
     */
    public String getSystemID() {
        return _systemId;
    }

    public void setSystemID(String id) {
        _systemId = id;
    }

    /**
     * The best practice text for this object.  Subclasses should override this.
     *
     * @return the description of the best practice being checked.
     */
    public String getBestPracticeText() {
        return ApplicationMessages.getString("CommonText.notApplicable");
    }

    /**
     * The text displayed in the text area below this node when this node is selected.  Subclasses
     * should override this to provide the correct text.
     *
     * @return the description of the best practice being checked.
     */
    public String getBelowItemText() {
        return ApplicationMessages.getString("CommonText.notApplicable");
    }

    /**
     * Returns The help id for this best practice tree node
     *
     * @return The help id
     */
    public String getHelpID() {
        return ApplicationMessages.getString("CommonText.notApplicable");
    }

    /**
     * Add a child to this nodes list of children.
     *
     * @param child  the child to add to this object.
     */
    public void addChild(BestPracticeAnalyzerTreeNode child) {
        if (child == null) {
            throw new IllegalArgumentException(" the child cannot be null");
        }

        // There is no duplicate check here. Callers that need one child per system id must search
        // first.
        _children.add(child);
    }

    /**
     * This method is defined by all subclasses and checks if the systemId meets the
     * best practice criteria.  The results of the check are set as a state in this
     * object.  This method is recursive and will call the children's check.   If this
     * node has no children - then the best practice check will be performed otherwise
     * a method that calls the children will cause this method to be called.
     *
     */
    public abstract void checkBestPractices();

    /**
     * This method should be called by all subclasses.  This does the work of recursing into
     * the children and calling their checkBestPractices() method.
     *
     */
    protected final void checkBestPracticesChildren() {
        // Starts true, so a node with no children ends up OK.
        boolean allStatusOK = true;

        // Call all of the children's checkBestPractices method
        for (Enumeration childEnum = children(); childEnum.hasMoreElements(); ) {
            BestPracticeAnalyzerTreeNode child = (BestPracticeAnalyzerTreeNode)childEnum.nextElement();
            // Every child is checked, even after one has failed, so all statuses are refreshed.
            // This node's status is then overwritten with the combined result.
            child.checkBestPractices();

            if (!child.isStatusOK()) {
                allStatusOK = false;
            }
        }

        setStatusOK(allStatusOK);
    }

    /**
     * @return true if the help was pressed for this node otherwise, false.
     */
    public boolean isHelpPressed() {
        return _helpPressed;
    }

    /**
     * Set whether the help button was pressed for this node.
     *
     * @param helpPressed  flag to indicate that the help button was pressed.
     */
    public void setHelpPressed(boolean helpPressed) {
        _helpPressed = helpPressed;
    }

    /**
     * @return true if the status is OK otherwise, false.
     */
    public boolean isStatusOK() {
        return _statusOK;
    }

    /**
     * set the status for this node.
     *
     * @param statusOK  true for the status to be okay, otherwise, false.
     */
    public void setStatusOK(boolean statusOK) {
        _statusOK = statusOK;
    }

    /**
     * Set a list of objects that violate the best practice for this node.
     *
     * @param violations  The list of objects that violate the best practice for this node.
     */
    public void setObjectViolations(List<BPObject> violations) {
        _objectViolations = (violations == null) ? new ArrayList<BPObject>() : violations;

        // Set the status ok or not based on the violations
        setStatusOK(_objectViolations.size() == 0);
    }

    /**
     * @return the list of object violations for this node.
     */
    public List<BPObject> getObjectViolations() {
        return _objectViolations;
    }

    /**
     * @return The first violation name for this node (useful if there is only one.)
     *          otherwise null.
     */
    public String getFirstObjectViolationAsString() {
        return getFirstObjectViolationAsString(true);
    }

    /**
     * @return The first violation name for this node (useful if there is only one.)
     *          otherwise null.  The aborted violations only can also be searched based
     *          on the parameter.
     */
    public String getFirstObjectViolationAsString(boolean abortedOnly) {
        // look at the object violations for this node
        for (BPObject violation : _objectViolations) {
            if (abortedOnly) {
                if (violation.isUpgradeAborted()) {
                    return violation.getName();
                }
            } else {   // just grab the first one.
                return violation.getName();
            }
        }

        // If we did not find a violation, see if the children have it.
        for (Enumeration childEnum = children(); childEnum.hasMoreElements(); ) {
            BestPracticeAnalyzerTreeNode child = (BestPracticeAnalyzerTreeNode) childEnum.nextElement();
            String violationString = child.getFirstObjectViolationAsString(abortedOnly); // recursive call
            // An empty name counts as not found, so the search moves on to the next child.
            if (violationString != null && violationString.length() > 0) {
                return violationString;   // we found a violation
            }
        }

        return null;
    }

    /**
     * @return the list of object violation names concatenated into a string.
     */
    public String getObjectViolationsString() {
        // An empty list gives an empty string rather than a formatted count of zero.
        if (_objectViolations.size() == 0) {
            return "";
        }

        String violationString="";

        // Names are folded pairwise through the list format. For example, A, B and C become
        // list(list(A,B),C), and the outer format then adds the count 3.
        for (int i=0; i < _objectViolations.size(); ++i) {
            if (i == 0) {
                violationString = _objectViolations.get(i).getName();
            } else {
                // More than one.
                violationString = ApplicationMessages.getFormattedString(
                        "BestPracticesTreeTableNode.violationListFormat",
                        new Object[]{ violationString, _objectViolations.get(i).getName() });
            }
        }

        return ApplicationMessages.getFormattedString(
                "BestPracticesTreeTableNode.violationFormat",
                new Object[]{ _objectViolations.size(), violationString});
    }

    /**
     * @return true if we have a data model object for the given systemId.
     */
    static public boolean isDataModelOk(String systemId) {
        // False when the system id model is missing, or when it has no Global.
        return getGlobalDataModel(systemId) != null;
    }

    /**
     * @return the systemIdDataModel that corresponds to the given systemId.
     */
    static public systemIdDataModel getSystemIdDataModel(String systemId) {
        return HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
    }

    /**
     * @return the Global data object that corresponds to the given systemId.
     */
    static public Global getGlobalDataModel(String systemId) {
        systemIdDataModel sysIdModel = getSystemIdDataModel(systemId);

        return sysIdModel == null ? null : sysIdModel.getGlobal();
    }

    /*
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // JTree renders a node's text from toString, so the tree shows the node's name.
        return getName();
    }

    /**
     * This method will remove all of the children from this node.
     *
     */
    public void clearChildren() {
        _children.clear();
    }

    /**
     * Override the equals method.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Class names are compared rather than instanceof. Nodes of different subclasses are never
        // equal, even when their system ids match.
        if (getClass().getName().equals(o.getClass().getName())) {
            // Two nodes are equal when they are the same class and have equal system ids. Removing
            // a child from _children relies on this match.
            return (o == this) || _systemId.equals(((BestPracticeAnalyzerTreeNode)o)._systemId);
        }

        return false;
    }

}
