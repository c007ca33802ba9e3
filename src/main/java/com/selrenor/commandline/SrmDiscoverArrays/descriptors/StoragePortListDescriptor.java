/*
 * Describes how a StoragePortList object maps to a StoragePortList element holding zero or more
 * StoragePort children. Its single multivalued field descriptor creates a new StoragePort for each
 * child and appends it with addStoragePort. When marshalling, it reads the whole collection back
 * through getStoragePort. StoragePortDescriptor then handles each StoragePort's own attributes.
 */
package com.selrenor.commandline.SrmDiscoverArrays.descriptors;

import com.selrenor.commandline.SrmDiscoverArrays.StoragePortList;

/**
 * Maps StoragePortList, a sequence of StoragePort elements.
 */
public class StoragePortListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "StoragePortList";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public StoragePortListDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // The sequence compositor orders children by addSequenceElement registration; StoragePort
        // is the only child registered.
        setCompositorAsSequence();

        // -- Element: _storagePortList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmDiscoverArrays.StoragePort.class, "_storagePortList", "StoragePort", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                StoragePortList target = (StoragePortList) object;
                return target.getStoragePort();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    StoragePortList target = (StoragePortList) object;
                    // Called once per StoragePort element and appends in document order, so three
                    // children give three entries.
                    target.addStoragePort( (com.selrenor.commandline.SrmDiscoverArrays.StoragePort) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    StoragePortList target = (StoragePortList) object;
                    // Empties the list so that a reset target does not keep ports from before.
                    target.removeAllStoragePort();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Creates a fresh StoragePort per element; the unmarshaller fills it and then
                // passes it to setValue above.
                return new com.selrenor.commandline.SrmDiscoverArrays.StoragePort();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmDiscoverArrays.StoragePort");
        desc.setHandler(handler);
        // Multivalued makes Castor read getStoragePort's result as a collection and write items
        // one at a time.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // An empty StoragePortList element with no StoragePort children is valid.
            fieldValidator.setMinOccurs(0);
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmDiscoverArrays.descriptors.StoragePortListDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmDiscoverArrays.StoragePortList.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()  {
        // Returns the descriptor itself, so validation runs through the field validator registered
        // in the constructor.
        return this;
    }

    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
