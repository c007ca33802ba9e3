/*
 * Defines four item states, each with a small and a large icon. Static helpers map alarm
 * severities to states, pick the most severe of several states, and put a state icon in front of a
 * node icon. The alarm-based helpers look up the AlarmDataModel for a stack name and return null
 * when the item, the name or the model is missing. Declaration order matters: the OrGreater checks
 * compare ordinals, which rank OK below Info, Warning and Error.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.util.CompoundIcon;

import java.util.Collection;

import javax.swing.Icon;

/**
 * Enum representing a state of an item in the SCC tree structure.
 */
public enum ItemStatus {
   OK {
      @Override public Icon getLargeIcon() { return IconNames.getIconNames().normal15Icon; }
      @Override public Icon getSmallIcon() { return IconNames.getIconNames().normal11Icon; }
   },
   Info {
      @Override public Icon getLargeIcon() { return IconNames.getIconNames().info15Icon; }
      @Override public Icon getSmallIcon() { return IconNames.getIconNames().info11Icon; }
   },
   Warning {
      @Override public Icon getLargeIcon() { return IconNames.getIconNames().minor15Icon; }
      @Override public Icon getSmallIcon() { return IconNames.getIconNames().minor11Icon; }
   },
   Error {
      @Override public Icon getLargeIcon() { return IconNames.getIconNames().critical15Icon; }
      @Override public Icon getSmallIcon() { return IconNames.getIconNames().critical11Icon; }
   };

   /**
    * Each of the four constants overrides both icon getters; these defaults return no icon.
    */
   public Icon getSmallIcon() {
      return null;
   }

   public Icon getLargeIcon() {
      return null;
   }

   /**
    * With includeOk false, OK items keep their plain icon.
    */
   public static Icon getIconWithStatus(Icon icon, ItemStatus status) {
      return getIconWithStatus(icon, status, false);
   }

   /**
    * Given an icon, returns a compound icon with the status icon placed directly
    * in front of it.
    *
    * @param icon      Icon to render
    * @param status    Status to add to this icon.
    * @param includeOk Whether an OK status also gets an icon
    * @return Compound Icon containing the status icon and node icon
    */
   public static Icon getIconWithStatus(Icon icon, ItemStatus status, boolean includeOk) {
      // A null status, or OK without includeOk, returns the node icon unchanged. A null node icon
      // returns the status icon alone.
      if (status == null) {
         return icon;
      }

      Icon statusIcon = getStatusIcon(status, includeOk);
      if (statusIcon == null) {
         return icon;
      }
      else if (icon == null) {
         return statusIcon;
      }

      // No gap, so the icons are drawn against each other
      return new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 0.f, 0.f,
            new Icon[] { statusIcon, icon });
   }

   public static Icon getStatusIcon(ItemStatus status) {
      return getStatusIcon(status, false);
   }

   /**
    * Uses only the small icon. For example, Warning yields its small icon, while OK yields null
    * unless includeOk is true.
    */
   public static Icon getStatusIcon(ItemStatus status, boolean includeOk) {
      if (status == null) {
         return null;
      }

      // if ok status and not including ok status, return null.
      if (status == OK && !includeOk) {
         return null;
      }

      return status.getSmallIcon();
   }

   public static Icon getStatusIcon(AlarmDataModel.AlarmItem item, String stackNsmName) {
      // A missing item, name or model gives a null status and therefore a null icon; an OK item
      // also gives null.
      return getStatusIcon(getItemStatus(item, stackNsmName));
   }

   public static ItemStatus getHighestSeverity(ItemStatus... itemStatus) {
      // Starting at OK means an empty or all-null argument list returns OK. Error returns at once,
      // Warning overrides Info or OK, and Info replaces only OK. For example, (Info, null,
      // Warning, OK) yields Warning.
      ItemStatus status = OK;
      for (ItemStatus curStatus : itemStatus) {
         if (curStatus == null) {
            continue;
         }

         switch (curStatus) {
         default:
         case OK:
            // do nothing.
            break;

         case Error:
            return curStatus;

         case Warning:
            status = curStatus;
            break;

         case Info:
            if (status == OK) {
               status = curStatus;
            }
            break;
         }
      }

      return status;
   }

   public static ItemStatus getHighestSeverity(Collection<ItemStatus> itemStatusList) {
      // Same ranking as the varargs form, applied to a collection; a null collection throws
      // NullPointerException when the loop starts.
      ItemStatus status = OK;
      for (ItemStatus curStatus : itemStatusList) {
         if (curStatus == null) {
            continue;
         }

         switch (curStatus) {
         default:
         case OK:
            // do nothing.
            break;

         case Error:
            return curStatus;

         case Warning:
            status = curStatus;
            break;

         case Info:
            if (status == OK) {
               status = curStatus;
            }
            break;
         }
      }

      return status;
   }

   public static String getFirstAlarmString(AlarmDataModel.AlarmItem item, String stackNsmName,
                                            ItemStatus status) {
      // Missing input gives null, whereas an OK status gives an empty string.
      if (item == null || stackNsmName == null || status == null) {
         return null;
      }

      AlarmDataModel dataModel = AlarmDataModel.getAlarmDataModel(stackNsmName);
      if (dataModel == null) {
         return null;
      }

      // Each non-OK state asks the model for the first alarm at its matching level: Error maps to
      // CRITICAL, Warning to WARNING and Info to INFORMATIONAL.
      if (status == Error) {
         return dataModel.getFirstAlarmSeverityForItem(item, SystemEvent.SeverityLevel.CRITICAL)
               .getBriefMessage();
      }

      if (status == Warning) {
         return dataModel.getFirstAlarmSeverityForItem(item, SystemEvent.SeverityLevel.WARNING)
               .getBriefMessage();
      }

      if (status == Info) {
         return dataModel.getFirstAlarmSeverityForItem(item,
               SystemEvent.SeverityLevel.INFORMATIONAL).getBriefMessage();
      }

      return "";
   }

   public static ItemStatus getItemStatus(AlarmDataModel.AlarmItem item, String stackNsmName) {
      if (item == null || stackNsmName == null) {
         return null;
      }

      AlarmDataModel dataModel = AlarmDataModel.getAlarmDataModel(stackNsmName);
      if (dataModel == null) {
         return null;
      }

      // The item's highest alarm level decides its state through fromEventSeverity.
      return fromEventSeverity(dataModel.getHighestAlarmSeverityForItem(item));
   }

   /**
    * Converts a SystemEvent.SeverityLevel to an ItemStatus instance.
    *
    * @param severity EventSeverity to convert
    * @return ItemStatus representing event severity
    */
   public static ItemStatus fromEventSeverity(SystemEvent.SeverityLevel severity) {
      if (severity == null) {
         return null;
      }

      // Only these three levels map to non-OK states; any other non-null level falls through to
      // OK.
      switch (severity) {
      case INFORMATIONAL:
         return ItemStatus.Info;

      case CRITICAL:
         return ItemStatus.Error;

      case WARNING:
         return ItemStatus.Warning;

      default:
         break;
      }

      return ItemStatus.OK;
   }

   public static boolean isInfoOrGreater(ItemStatus status) {
      // Relies on ordinal order, so Info, Warning and Error pass while OK and null fail.
      return status != null && status.compareTo(Info) >= 0;
   }

   public static boolean isWarningOrGreater(ItemStatus status) {
      return status != null && status.compareTo(Warning) >= 0;
   }

   public static boolean isErrorOrGreater(ItemStatus status) {
      return status != null && status.compareTo(Error) >= 0;
   }
}
