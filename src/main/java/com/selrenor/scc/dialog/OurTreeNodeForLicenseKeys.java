/*
 * Tree node for a license-key tree. Ordinary nodes display their nickname, while key nodes display
 * their key string through localized messages. setKey pushes one key string across a node's
 * immediate family, so the parent, the parent's children and the node's own children all display
 * the same value.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class OurTreeNodeForLicenseKeys extends DefaultMutableTreeNode {

    private static final long serialVersionUID = -449842804191620262L;
    Id storeId = null;
    boolean isKeyNode = false;
    String keyStr = "";

    public Icon displayIcon = null;

    public OurTreeNodeForLicenseKeys(String nickname, Id storeId, boolean isKeyNode, String keyStr, Icon displayIcon) {
        super(nickname);

        this.storeId = storeId;
        this.isKeyNode = isKeyNode;
        this.keyStr = keyStr;
        this.displayIcon = displayIcon;
    }

    /**
     * A key node with an empty keyStr shows the not-set message instead of a key. keyStr must be
     * non-null here because length() is called on it.
     */
    public String toString() {
        if (isKeyNode == false) {
            return super.toString();
        } else {
            if (keyStr.length() > 0) {
                return ApplicationMessages.getFormattedString("OurTreeNodeForLicenseKeys.licenseKeyFormat",
                        new Object[]{keyStr});
                    } else {
                        return ApplicationMessages.getString("OurTreeNodeForLicenseKeys.licenseKeyNotSet");
                    }
        }
    }

    //keyStr can be "", in which case the "not set" message is displayed instead of a key
    public void setKey(String keyStr) {
        this.keyStr = keyStr;

        // Only one level up and one level down is updated. For a parent P with key children K1 and
        // K2, setKey("ABC") on K1 sets P, K1, K2 and K1's children, but no grandchildren of K1.
        TreeNode tn = getParent();
        if (tn instanceof OurTreeNodeForLicenseKeys) {
            ((OurTreeNodeForLicenseKeys) tn).keyStr = keyStr;
            for (int i = 0; i < tn.getChildCount(); ++i) {
                TreeNode tChild = tn.getChildAt(i);
                if (tChild instanceof OurTreeNodeForLicenseKeys) { //dont like it, but at least we're prevented from a classcast exception
                    ((OurTreeNodeForLicenseKeys) tChild).keyStr = keyStr;
                }
            }
        }
        
        for (int i = 0; i < getChildCount(); ++i) {
                TreeNode tChild = getChildAt(i);
                if (tChild instanceof OurTreeNodeForLicenseKeys) { //dont like it, but at least we're prevented from a classcast exception
                    ((OurTreeNodeForLicenseKeys) tChild).keyStr = keyStr;
                }
            }
    }
}
