/*
 * Reads the SMTP server and sender from one storage node's reporting panel and writes them to
 * another node. loadConfiguration must run first, on an object made with the two-argument
 * constructor. saveConfiguration then writes the stored values and uses the same frame for its
 * warning dialogs.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

import javax.swing.JOptionPane;

public class EmailConfiguration extends GlobalConfiguration {

    private String nasSn;
    private Component frame;
    private Info_SMTPServer server_info;
    private String sender;

    /**
     * Leaves nasSn and frame null, so loadConfiguration reports false because frame is null, and
     * saveConfiguration then fails on the missing server info.
     */
    public EmailConfiguration() {
    }

    public EmailConfiguration(String nasSn, Component frame) {
        this.nasSn = nasSn;
        this.frame = frame;
    }

    @Override
    public boolean loadConfiguration() {
        // Returns false without a dialog when the node or the frame is missing. A null result from
        // the panel shows a warning and stops before the next read.
        CNUSDevice storageNode = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
        if ((storageNode == null) || (frame == null)) {
            return false;
        }

        server_info = storageNode.getHDR_ReportPanel_logMain(frame).getSMTPServer();
        if (server_info == null) {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getString("EmailConfiguration.loadServerInfoError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        sender = storageNode.getHDR_ReportPanel_logMain(frame).getSMTPSender();
        if (sender == null) {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getString("EmailConfiguration.loadSMTPSenderError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public boolean saveConfiguration(CNUSDevice sd) {

        // The server is written before the sender, in separate blocks, so if the sender write
        // fails the server change already made stays on sd. Any Throwable, including the null
        // check here, becomes a warning with its message inserted and a false return.
        try {
            if (server_info == null) {
                throw new Exception(ApplicationMessages.getString("EmailConfiguration.smtpServerNull"));
            }
            GUIDataSetter_ReportingPanel setter = new GUIDataSetter_ReportingPanel(sd);
            setter.setSMTPServer(frame, server_info.getServer(), server_info.getPort());
        } catch (Throwable e) {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getFormattedString("EmailConfiguration.setSMTPServerError", new Object[]{e.getMessage()}), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        try {
            if (sender == null) {
                throw new Exception(ApplicationMessages.getString("EmailConfiguration.smtpSenderNull"));
            }
            GUIDataSetter_ReportingPanel setter = new GUIDataSetter_ReportingPanel(sd);
            setter.setSMTPSender(frame, sender);
        } catch (Throwable e) {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getFormattedString("EmailConfiguration.setSMTPSenderError", new Object[]{e.getMessage()}), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
