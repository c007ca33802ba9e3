/*
 * Maps a ReplicaLunList object to and from an XML element whose only content is a repeated
 * ReplicaLun child. The single handler appends each child through addReplicaLun, reads them back
 * through getReplicaLun and clears them with removeAllReplicaLun. ResponseDescriptor creates the
 * empty list it fills.
 */
package com.selrenor.commandline.SrmFailover.descriptors;

import com.selrenor.commandline.SrmFailover.ReplicaLunList;

/**
 * Maps ReplicaLunList, a sequence of ReplicaLun elements.
 */
public class ReplicaLunListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "ReplicaLunList";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ReplicaLunListDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // Children are expected in the order of addSequenceElement calls. The only entry is
        // ReplicaLun.
        setCompositorAsSequence();

        // -- Element: _replicaLunList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmFailover.ReplicaLun.class, "_replicaLunList", "ReplicaLun", org.exolab.castor.xml.NodeType.Element);
        // One addReplicaLun call per ReplicaLun element, in document order. Exceptions from the
        // target are rethrown as IllegalStateException with only their text.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                ReplicaLunList target = (ReplicaLunList) object;
                return target.getReplicaLun();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    ReplicaLunList target = (ReplicaLunList) object;
                    target.addReplicaLun( (com.selrenor.commandline.SrmFailover.ReplicaLun) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Empties the collection so the field can be refilled from scratch.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    ReplicaLunList target = (ReplicaLunList) object;
                    target.removeAllReplicaLun();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // The empty ReplicaLun returned here is filled by ReplicaLunDescriptor's handlers,
            // including its required key, before being appended.
            public Object newInstance( Object parent )  {
                return new com.selrenor.commandline.SrmFailover.ReplicaLun();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmFailover.ReplicaLun");
        desc.setHandler(handler);
        // Repeating field, which is why setValue adds instead of replacing.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // An empty ReplicaLunList is valid, and no maximum count is set here.
            fieldValidator.setMinOccurs(0);
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmFailover.descriptors.ReplicaLunListDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmFailover.ReplicaLunList.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    /**
     * Validation runs through this descriptor and its single field validator.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()  {
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
