/*
 * Maps a LunAccess object to a LunAccess element that holds any number of ReplicaLun child
 * elements and has no attributes. The constructor registers one multivalued field whose handler
 * adds each parsed ReplicaLun through addReplicaLun, returns the collection through getReplicaLun
 * and clears it through removeAllReplicaLun. The field is also the only entry in the element
 * sequence.
 */
package com.selrenor.commandline.SrmCommand.descriptors;

import com.selrenor.commandline.SrmCommand.LunAccess;
import com.selrenor.commandline.SrmCommand.ReplicaLun;

import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class LunAccessDescriptor extends XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    /**
     * Element name used for LunAccess objects.
     */
    private java.lang.String _xmlName = "LunAccess";
    private XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public LunAccessDescriptor() {
        super();
        _elementDefinition = true;

        XMLFieldDescriptorImpl desc = null;
        XMLFieldHandler            handler = null;
        FieldValidator fieldValidator  = null;


        // Puts the children in a sequence; the ReplicaLun list is the only sequence entry, so no
        // other element may come between its members.
        setCompositorAsSequence();
        org.exolab.castor.mapping.FieldHandler descHandler = null;

        // -- Element: _replicaLunList
        desc = new XMLFieldDescriptorImpl(com.selrenor.commandline.SrmCommand.ReplicaLun.class,
                                            "_replicaLunList", "ReplicaLun", org.exolab.castor.xml.NodeType.Element);
        // Works on the LunAccess Castor passes in as object; a failed cast or setter call reaches
        // Castor as an IllegalStateException with the original exception's text.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object) throws IllegalStateException {
                LunAccess target = (LunAccess) object;
                return target.getReplicaLun();
            }
            public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    LunAccess target = (LunAccess) object;
                    // One call per ReplicaLun element: for example, four ReplicaLun children leave
                    // four entries in getReplicaLun.
                    target.addReplicaLun( (com.selrenor.commandline.SrmCommand.ReplicaLun) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    LunAccess target = (LunAccess) object;
                    // Clears the whole ReplicaLun list when Castor resets this field.
                    target.removeAllReplicaLun();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                // Castor starts each ReplicaLun child from this empty instance and fills it from
                // the element's content.
                return new ReplicaLun();
            } };

        desc.setSchemaType("com.selrenor.commandline.SrmCommand.ReplicaLun");
        desc.setHandler(handler);
        // Multivalued and not required, with minOccurs 0 below, so a LunAccess element with no
        // ReplicaLun children is valid.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        FieldValidator descValidator   = new FieldValidator();
        { //-- local scope
            descValidator.setMinOccurs(0);
        }
        desc.setValidator(descValidator);
    }//-- com.selrenor.commandline.SrmCommand.descriptors.LunAccessDescriptor()

   public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

   public FieldDescriptor getIdentity()  {
        return _identity;
    }

   public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmCommand.LunAccess.class;
    }

   public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

   public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

   public org.exolab.castor.xml.TypeValidator getValidator()  {
        // Returns this descriptor, so validating a LunAccess checks the ReplicaLun field against
        // its FieldValidator.
        return this;
    }

   public java.lang.String getXMLName()  {
        return _xmlName;
    }

   public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
