/*
 * Loads VariablePreset objects from an XML document and lets callers read, filter or replace them.
 * The path is looked up first as a system classpath resource, then as a file. Parsing runs without
 * validation, and the last element child of the document serves as root. Each "preset-variable"
 * element is handed to VariablePreset.parseVariablePreset. The no-argument constructor leaves the
 * array null until setPresetTriggers is called.
 */
package com.selrenor.Hardware_API.beans;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VariablePresetCollection
{
	private VariablePreset[] _variablePresets;

 public VariablePresetCollection()
  {
  }

  /**
   * Loads the presets from a system resource, or from a file if no such resource exists.
   */
  public VariablePresetCollection(String path)
    throws Exception
  {
    // First get the presets XML
    InputStream stream = ClassLoader.getSystemResourceAsStream(path);
    // getSystemResourceAsStream returns null when no resource matches, so only then is the path
    // opened as a file.
    if (stream == null)
      stream = new FileInputStream(path);

    InputSource source = new InputSource(stream);

    // Now parse out the presets
    XMLUtils.MyParser parser = new XMLUtils.MyParser();
    parser.setValidation(false);
    parser.setValidationSchemaFullChecking(false);

    XMLUtils.MyErrorHandler handler = new XMLUtils.MyErrorHandler();
    parser.setErrorHandler(handler);
    parser.setCreateEntityReferenceNodes(false);
    parser.setLocale(UserLocale.getInstance().getCurrentLocale());

    boolean failed = false;
    String message = null;
    try {
      parser.parse(source);
    }
    catch (Exception e){
      message = e.getMessage();
      failed = true;
    }
    finally {
      // Closing in finally releases the stream on both success and failure, and only the exception
      // message is rethrown afterwards.
      stream.close();
    }

    if (failed) {
      throw new Exception(message);
    }
    // Errors collected by the handler without an exception still abort loading, with a localized
    // message.
    if (handler.getSawErrors()) {
      throw new Exception(ApplicationMessages.getString("VariablePresetCollection.parsingError"));
    }

    org.w3c.dom.Document document = parser.getDocument();
    NodeList childNodes = document.getChildNodes();
    Element root = null;
    int length = childNodes.getLength();
    for (int i = 0; i < length; i++) {
      // Type 1 is the DOM element node type, so comments and processing instructions are skipped.
      if (childNodes.item(i).getNodeType() != 1)
        continue;
      root = (Element)childNodes.item(i);
    }
    // getElementsByTagName matches at any depth below the root, not only direct children.
    NodeList presetNodes = root.getElementsByTagName("preset-variable");
    Vector presets = new Vector();
    for (int i = 0; i < presetNodes.getLength(); i++)
    {
      Element presetElement = (Element)presetNodes.item(i);
      VariablePreset preset = new VariablePreset();
      preset.parseVariablePreset(presetElement);
      presets.addElement(preset);
    }

    this._variablePresets = new VariablePreset[presets.size()];
    this._variablePresets = ((VariablePreset[])presets.toArray(this._variablePresets));
  }

  public VariablePreset[] getPresetTriggers()
  {
    return this._variablePresets;
  }

  public VariablePreset[] findPresetTriggers(String variable)
  {
    Vector vector = new Vector();
    for (int i = 0; i < this._variablePresets.length; i++)
      if (this._variablePresets[i].getVariable().equals(variable)) {
        vector.addElement(this._variablePresets[i]);
      }
    // Returns a new array in stored order, empty when nothing matches.
    VariablePreset[] matches = (VariablePreset[])vector.toArray(new VariablePreset[vector.size()]);
    return matches;
  }

  public void setPresetTriggers(VariablePreset[] presets)
  {
    // The caller's array is kept as is, so later changes to it show here.
    this._variablePresets = presets;
  }
}
