/*
 * Binds the Command element, the root of the document, to the Command class for the Castor XML
 * framework. The constructor creates one field descriptor per child element and, for each, a
 * handler whose getValue and setValue call the matching Command accessor. Every descriptor is
 * passed to addFieldDescriptor and then to addSequenceElement, so the order of the blocks is the
 * order the children must appear in. The three enumerated children are wrapped in an
 * EnumFieldHandler that turns element text into the enum type and back, and ConnectSpec is the
 * only repeating child, collected through addConnectSpec. The getter methods at the end report the
 * bound class, XML name and namespace to Castor.
 */
package com.selrenor.commandline.SrmCommand.descriptors;

import com.selrenor.commandline.SrmCommand.Command;

/**
 * Maps the Command document, the root that Srm reads. The children must come in the order
 * below: Name, ConnectSpec, Action, ArrayId, InitiatorGroupList, LunAccess, ReplicaLunKeyList,
 * SplitReplication, OutputFile, LogLevel.
 */
public class CommandDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * Never assigned, so Command is mapped without a namespace prefix or URI.
     */
    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName = "Command";
    /**
     * Left unassigned, so getIdentity reports no identity field.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public CommandDescriptor() {
        super();
        _elementDefinition = true;

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        // Separate holder for the plain accessor handlers of enum fields; the descriptor receives
        // an EnumFieldHandler wrapping it, not this handler directly.
        org.exolab.castor.xml.XMLFieldHandler accessorHandler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // Sequence compositor: Castor expects the children in the order of the addSequenceElement
        // calls, not in any order.
        setCompositorAsSequence();

        // -- Element: _name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.types.NameType.class, "_name", "Name", org.exolab.castor.xml.NodeType.Element);
        accessorHandler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getName();
            }
            // setValue wraps any failure, including a value of the wrong type, in
            // IllegalStateException carrying only the original exception's text; every setValue
            // and resetValue in this class does the same.
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setName( (com.selrenor.commandline.SrmCommand.types.NameType) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // No empty instance is offered; with setImmutable(true) and the EnumFieldHandler
            // wrapper, the value is produced from the element text instead.
            public Object newInstance( Object parent )  {
                return null;
            }
        };
        // Immutable: Castor sets the NameType value in one step rather than creating an object and
        // filling it in.
        desc.setImmutable(true);
        desc.setSchemaType("NameType");
        // EnumFieldHandler converts between the Name text and NameType values, then delegates to
        // accessorHandler to read or store the result on Command.
        desc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(com.selrenor.commandline.SrmCommand.types.NameType.class, accessorHandler));
        // Name is required and its validator demands at least one occurrence, so a Command without
        // Name fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        // A new FieldValidator is created for every field; the local scope blocks keep each
        // typeValidator variable from leaking into the next field's block.
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
        // -- Element: _connectSpecList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.ConnectSpec.class, "_connectSpecList", "ConnectSpec", org.exolab.castor.xml.NodeType.Element);
        // ConnectSpec repeats: the field is named _connectSpecList, and each element read is added
        // rather than replacing the previous one.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getConnectSpec();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    // Each call adds one ConnectSpec through addConnectSpec instead of overwriting
                    // a single value.
                    target.addConnectSpec( (com.selrenor.commandline.SrmCommand.ConnectSpec) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // resetValue empties the collection via removeAllConnectSpec, so a reset leaves no
            // earlier entries for later additions.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.removeAllConnectSpec();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // Castor obtains a new ConnectSpec for each element before handing it to setValue.
                return new com.selrenor.commandline.SrmCommand.ConnectSpec();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmCommand.ConnectSpec");
        desc.setHandler(handler);
        desc.setRequired(true);
        // Multivalued together with minOccurs 1 means at least one ConnectSpec is needed.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
        // -- Element: _action
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.types.ActionType.class, "_action", "Action", org.exolab.castor.xml.NodeType.Element);
        accessorHandler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getAction();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setAction( (com.selrenor.commandline.SrmCommand.types.ActionType) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return null;
            }
        };
        desc.setImmutable(true);
        desc.setSchemaType("ActionType");
        // Action uses the same enum wrapping as Name but is neither marked required nor given a
        // minimum occurrence, so it may be absent.
        desc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(com.selrenor.commandline.SrmCommand.types.ActionType.class, accessorHandler));
        // Single-valued, so setValue replaces the stored ActionType.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        // -- Element: _arrayId
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_arrayId", "ArrayId", org.exolab.castor.xml.NodeType.Element);
        // ArrayId is an optional string: its validator checks the text with the same NameValidator
        // settings as the required strings but sets no minimum occurrence.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getArrayId();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setArrayId( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Castor obtains a new String for the element; the text read is then passed to
            // setArrayId.
            public Object newInstance( Object parent )  {
                return new java.lang.String();
            }
        };
        desc.setSchemaType("normalizedString");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            // Whitespace is kept as given when the text is validated, even though the schema type
            // is normalizedString.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _initiatorGroupList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.InitiatorGroupList.class, "_initiatorGroupList", "InitiatorGroupList", org.exolab.castor.xml.NodeType.Element);
        // A single optional nested object: newInstance creates an empty InitiatorGroupList for
        // Castor to fill, and setValue hands the whole object to setInitiatorGroupList.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getInitiatorGroupList();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setInitiatorGroupList( (com.selrenor.commandline.SrmCommand.InitiatorGroupList) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new com.selrenor.commandline.SrmCommand.InitiatorGroupList();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmCommand.InitiatorGroupList");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        // addFieldDescriptor lets Castor find the field by name, while addSequenceElement records
        // its position in the sequence.
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        // -- Element: _lunAccess
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.LunAccess.class, "_lunAccess", "LunAccess", org.exolab.castor.xml.NodeType.Element);
        // LunAccess is optional and single; the object from newInstance starts with an empty
        // ReplicaLun list, because the LunAccess constructor creates it.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getLunAccess();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setLunAccess( (com.selrenor.commandline.SrmCommand.LunAccess) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new com.selrenor.commandline.SrmCommand.LunAccess();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmCommand.LunAccess");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Registering as a sequence element puts LunAccess between InitiatorGroupList and
        // ReplicaLunKeyList; moving this block changes the accepted order.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        // -- Element: _replicaLunKeyList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.ReplicaLunKeyList.class, "_replicaLunKeyList", "ReplicaLunKeyList", org.exolab.castor.xml.NodeType.Element);
        // ReplicaLunKeyList follows the same single optional pattern; a new instance starts with
        // an empty key list created in its constructor.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getReplicaLunKeyList();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setReplicaLunKeyList( (com.selrenor.commandline.SrmCommand.ReplicaLunKeyList) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return new com.selrenor.commandline.SrmCommand.ReplicaLunKeyList();
            }
        };
        desc.setSchemaType("com.selrenor.commandline.SrmCommand.ReplicaLunKeyList");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        // -- Element: _splitReplication
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.Object.class, "_splitReplication", "SplitReplication", org.exolab.castor.xml.NodeType.Element);
        // SplitReplication is bound to plain Object with schema type anyType, so no element
        // structure is mapped; the handler stores whatever value the unmarshaller produces for it.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getSplitReplication();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setSplitReplication( value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                // A bare Object instance, since the field has no more specific Java type.
                return new java.lang.Object();
            }
        };
        // anyType leaves the content unconstrained, and no validator beyond a bare FieldValidator
        // is attached.
        desc.setSchemaType("anyType");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        // -- Element: _outputFile
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( java.lang.String.class, "_outputFile", "OutputFile", org.exolab.castor.xml.NodeType.Element);
        // OutputFile is required like Name and ConnectSpec, and is checked with the same
        // NameValidator settings as the CREDENTIALS strings.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getOutputFile();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setOutputFile( (java.lang.String) value);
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
        // Required with minOccurs 1, so a Command document lacking OutputFile fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
            org.exolab.castor.xml.validators.NameValidator typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 2);
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // -- Element: _logLevel
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl( com.selrenor.commandline.SrmCommand.types.LogLevelType.class, "_logLevel", "LogLevel", org.exolab.castor.xml.NodeType.Element);
        // LogLevel is, like Action, an optional enum wrapped in an EnumFieldHandler.
        accessorHandler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object)  throws IllegalStateException {
                Command target = (Command) object;
                return target.getLogLevel();
            }
            public void setValue( Object object, Object value)  throws IllegalStateException, IllegalArgumentException {
                try {
                    Command target = (Command) object;
                    target.setLogLevel( (com.selrenor.commandline.SrmCommand.types.LogLevelType) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent )  {
                return null;
            }
        };
        desc.setImmutable(true);
        desc.setSchemaType("LogLevelType");
        desc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(com.selrenor.commandline.SrmCommand.types.LogLevelType.class, accessorHandler));
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Added last, so LogLevel must follow OutputFile.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
    }//-- com.selrenor.commandline.SrmCommand.descriptors.CommandDescriptor()

    /**
     * Returns no access mode; this descriptor does not set one.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()     {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()  {
        return _identity;
    }

    /**
     * The class Castor instantiates and populates when it reads a Command element.
     */
    public java.lang.Class<?> getJavaClass()  {
        return com.selrenor.commandline.SrmCommand.Command.class;
    }

    public java.lang.String getNameSpacePrefix()  {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()  {
        return _nsURI;
    }

    /**
     * The descriptor acts as its own TypeValidator, so validating a Command applies the
     * FieldValidators set on each child above, such as the minimum occurrences of Name,
     * ConnectSpec and OutputFile.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()  {
        return this;
    }

    /**
     * Returns Command, the element name matched when reading and written when marshalling.
     */
    public java.lang.String getXMLName()  {
        return _xmlName;
    }

    /**
     * True as set in the constructor, so Command is described as an element rather than only a
     * type.
     */
    public boolean isElementDefinition()  {
        return _elementDefinition;
    }

}
