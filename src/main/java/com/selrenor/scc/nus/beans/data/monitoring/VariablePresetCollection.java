/*
 * Holds the list of variable presets. It is filled either by parsing an XML document found by
 * path, or through KeyPropertyMapping from a comm connection, which sets the array through
 * setPresetTriggers. Each preset-variable element is parsed into a VariablePreset.
 * findPresetTriggers then selects presets by variable name.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

import com.selrenor.scc.nus.beans.data.KeyPropertyMapping;
import com.selrenor.scc.nus.beans.data.models.PresetTriggersGetTableModel;
import com.selrenor.scc.nus.beans.data.models.TableKey;
import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VariablePresetCollection {

	private static final String keyBase = "/lhn/public/system/monitor/config/";

	/**
	 * Binds the "presetTriggers" property to a VariablePreset[] read through a TableKey over
	 * PresetTriggersGetTableModel.
	 */
	private static final KeyPropertyMapping[] keyPropertyMapping = { new KeyPropertyMapping("presetTriggers",
			VariablePreset[].class, new TableKey(new PresetTriggersGetTableModel(), null)) };
	private VariablePreset[] _variablePresets;

	public VariablePresetCollection(String path) throws Exception {
		load(path);
	}

	public VariablePresetCollection(CommComponent comm, Component component) throws Exception {
		KeyPropertyMapping.loadKeysIntoBean(keyPropertyMapping, this, comm, component);
	}

	/**
	 * Looks for path as a system class-loader resource first and falls back to opening it as a
	 * file, which throws if the file does not exist.
	 */
	private void load(String path) throws Exception {
		// xml parsing dom
		InputStream is = ClassLoader.getSystemResourceAsStream(path);
		if (is == null)
			is = new FileInputStream(path);
		InputSource source = new InputSource(is);

		XMLUtils.MyParser parser = new XMLUtils.MyParser();
		parser.setValidation(false);
		parser.setValidationSchemaFullChecking(false);

		XMLUtils.MyErrorHandler errorHandler = new XMLUtils.MyErrorHandler();
		parser.setErrorHandler(errorHandler);

		parser.setCreateEntityReferenceNodes(false);

		boolean parseErrorCaught = false;
		String parseErrorMessage = null;
		try {
			parser.parse(source);
		} catch (Exception e) {
			parseErrorMessage = e.getMessage();
			parseErrorCaught = true;
		} finally {
			// Closes the stream whether or not parsing failed, before any error is rethrown.
			is.close();
		}
		if (parseErrorCaught) {
			throw new Exception(parseErrorMessage);
		}

		// Errors passed to the handler do not abort the parse, so the flag is checked afterwards.
		if (errorHandler.getSawErrors()) {
			throw new Exception("Parsing errors occurred");
		}

		Document doc = parser.getDocument();

		// note: doc node is synthesized root node, root element is 1 child
		// node
		NodeList docNodes = doc.getChildNodes();

		Element rootElement = null;
		// Keeps the last element child of the document node as the root.
		for (int i = 0, lng = docNodes.getLength(); i < lng; i++) {
			if (docNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				rootElement = (Element) docNodes.item(i);
		}

		parsePresetTriggerConfiguration(rootElement);
	}

	private void parsePresetTriggerConfiguration(Element rootElement) throws Exception {
		// Collects every preset-variable element at any depth, in document order.
		NodeList nodes = rootElement.getElementsByTagName("preset-variable");
		Vector<VariablePreset> _presetTriggers = new Vector<VariablePreset>();
		for (int i = 0, lng = nodes.getLength(); i < lng; i++) {
			Element preset = (Element) nodes.item(i);
			VariablePreset trig = new VariablePreset();
			trig.parseVariablePreset(preset);
			_presetTriggers.addElement(trig);
		}
		_variablePresets = new VariablePreset[_presetTriggers.size()];
		// The array is pre-sized, so toArray fills it and returns that same array.
		_variablePresets = (VariablePreset[]) _presetTriggers.toArray(_variablePresets);
	}

	public VariablePreset[] getPresetTriggers() {
		return _variablePresets;
	}

	/**
	 * Exact, case-sensitive match on the variable name; if presets for "temp" sit at positions 0
	 * and 2, both are returned in that order, and no match gives an empty array. The presets must
	 * already be loaded.
	 */
	public VariablePreset[] findPresetTriggers(String variable) {
		Vector<VariablePreset> vec = new Vector<VariablePreset>();
		for (int i = 0, lng = _variablePresets.length; i < lng; i++) {
			if (_variablePresets[i].getVariable().equals(variable))
				vec.addElement(_variablePresets[i]);
		}
		return vec.toArray(new VariablePreset[vec.size()]);
	}

	public void setPresetTriggers(VariablePreset[] presets) {
		this._variablePresets = presets;
	}

}
