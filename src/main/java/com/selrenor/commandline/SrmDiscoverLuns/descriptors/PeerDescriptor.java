/*
 * Maps a Peer object to a Peer element with two required string children, ArrayKey then
 * ReplicaLunKey. The constructor gives each child a handler that reads the element text through
 * its getter and stores it through its setter. It then adds each to the sequence in that order, so
 * input must list ArrayKey before ReplicaLunKey and output is written the same way. Both fields
 * are required, with a minimum of one, and must pass a name check, so validation fails if either
 * is missing.
 */
package com.selrenor.commandline.SrmDiscoverLuns.descriptors;

import com.selrenor.commandline.SrmDiscoverLuns.Peer;

/**
 * Maps Peer: the ArrayKey and ReplicaLunKey elements, in that order.
 */
public class PeerDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "Peer";
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    /**
     * Set to true in the constructor; isElementDefinition returns it.
     */
    private boolean _elementDefinition;

    public PeerDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // The two addSequenceElement calls below define the order: ArrayKey first, ReplicaLunKey
        // second.
        setCompositorAsSequence();

        // -- Element: _arrayKey
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_arrayKey", "ArrayKey", org.exolab.castor.xml.NodeType.Element);
        // ArrayKey is a child element, not an attribute, so its text content is what setValue
        // stores through setArrayKey.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Peer target = (Peer) object;
                return target.getArrayKey();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Peer target = (Peer) object;
                    target.setArrayKey( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // A cast or setter failure is rethrown as IllegalStateException with only the
                    // cause's toString text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Starting value Castor can use for the string field before the element text is
                // known.
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        // Required, with a minimum of one below, so a Peer without ArrayKey fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            // The short argument picks the name check mode; the text is checked with its
            // whitespace kept as written.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _replicaLunKey
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_replicaLunKey", "ReplicaLunKey", org.exolab.castor.xml.NodeType.Element);
        // Same pattern for ReplicaLunKey: getValue reads getReplicaLunKey and setValue stores the
        // element text through setReplicaLunKey.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Peer target = (Peer) object;
                return target.getReplicaLunKey();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Peer target = (Peer) object;
                    target.setReplicaLunKey( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        // Also required, so both keys must be present for a Peer to validate.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Added second, so ReplicaLunKey must follow ArrayKey inside the Peer element.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            // Same name check as ArrayKey, with whitespace preserved.
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmDiscoverLuns.descriptors.PeerDescriptor()

    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        // No access mode is given for this descriptor.
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmDiscoverLuns.Peer.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    /**
     * Returns this descriptor, so validating a Peer checks both key fields' validators.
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
