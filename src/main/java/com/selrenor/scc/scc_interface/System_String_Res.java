/*
 * Holds, as public final instance fields of one shared object, the fixed texts the program uses.
 * These include log and error messages, message pieces that end in an open bracket or a label,
 * operation and status names, version prefixes, subnet masks, time zone ids, file and icon names,
 * and Swing property keys. Callers reach the object through getSystem_String_Res, which builds it
 * on the first call and returns that same object afterwards. Each field gets its value while the
 * constructor runs, in the order written: most are literals, several are joined from
 * Multi_Use_Strings_Res fields, and the last two come from ApplicationMessages.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.i18n.ApplicationMessages;

/**
 * Works as one shared holder: the constructor is private, so getSystem_String_Res is the only way
 * to get an instance, and every field is final, so no text changes once that instance exists. Many
 * fields hold equal texts but stay separate, so editing one leaves the others as they were.
 */
public class System_String_Res
{
    //get the single instance of this class.
    private static System_String_Res ourSystem_String_Res = null;
    /**
     * Creates the instance on the first call and returns that same object on each later call. The
     * static field is assigned only after the constructor, with all its field initializers, has
     * returned, so it still reads null while construction is under way. Nothing sets it back to
     * null, so once assigned no later call builds another.
     */
    public static System_String_Res getSystem_String_Res ()
    { if (ourSystem_String_Res == null)
       { ourSystem_String_Res = new System_String_Res ();
       }
      return ourSystem_String_Res;
    }

    //this class uses the singleton pattern.
    private System_String_Res ()
    {
    }

	/**
	 * Message for an equals check that was handed an object of another class. The lines of the
	 * same shape below, for Id, IdPair, Name, VolumeAcl, RemoteManagementGroup, versionChoice,
	 * tableInfoForRC and unique_Id_Base, differ only in the class name they quote.
	 */
	public final String lhn_str_1221 = "equals method in Cluster.Store - tried to compare non Cluster.Store class!";
	public final String lhn_str_1225 = "Trying to get request number from non op dbdmessage.";
	/**
	 * Opens a parenthesis that the separate ")" field after it closes, so joining the pair around
	 * a value of 7 gives "Version message(7)". The status, sequence number, operation, global,
	 * result, stats and unknown message headings below follow the same open-then-close pattern,
	 * each with its own closing field.
	 */
	public final String lhn_str_1226 = "Version message(";
	public final String lhn_str_1311 = ")";
	public final String lhn_str_1227 = "Status message(";
	public final String lhn_str_1312 = ")";
	public final String lhn_str_1228 = "SeqNo message(";
	public final String lhn_str_1313 = ")";
	public final String lhn_str_1229 = "seq number is ";
	public final String lhn_str_1230 = "Operation message(";
	public final String lhn_str_1314 = ")";
	/**
	 * The two literals are joined by + into one constant sentence at compile time, so the line
	 * break in the source puts no newline into the text. The space after "we" is what keeps the
	 * two words apart once joined.
	 */
	public final String lhn_str_18 = "Could not determine the protocall version so we " +
	"could not print the op information";
	/**
	 * Ends in a space so that a number appended directly reads "request number 12". The
	 * known-command label two lines down starts with a space so that it can follow another value
	 * without running into it.
	 */
	public final String lhn_str_1231 = "request number ";
	public final String lhn_str_1232 = "unknown Operation cmd(";
	public final String lhn_str_1315 = ")";
	public final String lhn_str_1233 = " Operation cmd(";
	public final String lhn_str_1316 = ")";
	public final String lhn_str_1234 = "Global message(";
	public final String lhn_str_1317 = ")";
	/**
	 * Each label is indented four spaces and ends in " = ", so appending a value yields an aligned
	 * line such as "    seqno = 42". All four use the same indent, so they stack evenly when
	 * printed one per line.
	 */
	public final String lhn_str_1235 = "    version = ";
	public final String lhn_str_1236 = "    seqno = ";
	public final String lhn_str_1237 = "    reply man = ";
	public final String lhn_str_1238 = "    reply pen = ";
	public final String lhn_str_1239 = "Operation Result message(";
	public final String lhn_str_1318 = ")";
	public final String lhn_str_1240 = "Request number was ";
	public final String lhn_str_1241 = " Result (";
	public final String lhn_str_1319 = ")";
	/**
	 * Shares its four-space indent with the field after it, which is only spaces and holds no
	 * words. A value joined to that second field lines up under this heading.
	 */
	public final String lhn_str_1242 = "    Failue message from saniq...";
	public final String lhn_str_1243 = "    ";
	public final String lhn_str_1244 = "Stats message(";
	public final String lhn_str_1320 = ")";
	public final String lhn_str_1245 = "size is:";
	public final String lhn_str_1246 = "Unknown message(";
	public final String lhn_str_1321 = ")";
	/**
	 * Holds "on" followed by version numbers from highest to lowest, 5.0 down to 4.0. The next run
	 * repeats 4.0 to 5.0 in rising order and adds 6.0 and 6.1, so code that walks either run must
	 * use that run's own order.
	 */
	public final String lhn_str_1334  ="on";
	public final String lhn_str_1335  ="5.0";
	public final String lhn_str_1336  ="4.2";
	public final String lhn_str_1337  ="4.1";
	public final String lhn_str_1338  ="4.0";
	public final String lhn_str_33 = "4.0";
	public final String lhn_str_34 = "4.1";
	public final String lhn_str_61 = "4.2";
	public final String lhn_str_103 = "5.0";
	public final String lhn_str_104 = "6.0";
	public final String lhn_str_105 = "6.1";
	public final String lhn_str_106 = "4.0.";
	public final String lhn_str_869 = "4.1.14.";
	public final String lhn_str_870 = "4.2.23.";
	public final String lhn_str_874 = "4.2.24.";
	public final String lhn_str_875 = "4.2.25.";
	public final String lhn_str_876 = "4.2.26.";
	public final String lhn_str_878 = "5.0.12.";
	public final String lhn_str_879 = "5.0.13.";
	public final String lhn_str_880 = "5.0.14.";
	public final String lhn_str_881 = "5.0.15.";
	public final String lhn_str_1437 = "5.0.16.";
	public final String lhn_str_1438 = "5.0.17.";
	public final String lhn_str_1439 = "5.0.18.";
	public final String lhn_str_1440 = "5.0.19.";
	public final String lhn_str_1441 = "5.0.20.";
	public final String lhn_str_1442 = "5.0.21.";
	public final String lhn_str_1443 = "5.0.22.";
	public final String lhn_str_1444 = "5.0.23.";
	public final String lhn_str_1445 = "5.0.24.";
	public final String lhn_str_1446 = "5.0.25.";
	public final String lhn_str_107 = "5.0.26.";
	public final String lhn_str_21 = "5.1.01.";
	public final String lhn_str_1855 = "5.1.02.";
	public final String lhn_str_1857 = "5.1.03.";
	public final String lhn_str_1858 = "5.1.04.";
	public final String lhn_str_1860 = "5.1.05.";
	public final String lhn_str_1861 = "5.1.06.";
	public final String lhn_str_1863 = "5.1.07.";
	public final String lhn_str_108 = "5.1.08.";
	public final String lhn_str_109 = "5.1.09.";
	public final String lhn_str_110 = "5.1.10.";
	public final String lhn_str_111 = "5.1.11.";
	public final String lhn_str_112 = "5.1.12.";
	public final String lhn_str_113 = "5.1.13.";
	/**
	 * The 6.0 prefixes run from 6.0.01. through 6.0.25., and the 6.1 prefixes below run from
	 * 6.1.01. through 6.1.12. The two-digit build part keeps text order equal to numeric order, so
	 * "6.0.09." sorts before "6.0.10.".
	 */
	public final String lhn_str_1450 = "6.0.01.";
	public final String lhn_str_1451 = "6.0.02.";
	public final String lhn_str_1452 = "6.0.03.";
	public final String lhn_str_1453 = "6.0.04.";
	public final String lhn_str_1454 = "6.0.05.";
	public final String lhn_str_1455 = "6.0.06.";
	public final String lhn_str_1456 = "6.0.07.";
	public final String lhn_str_1457 = "6.0.08.";
	public final String lhn_str_1458 = "6.0.09.";
	public final String lhn_str_1459 = "6.0.10.";
	public final String lhn_str_1460 = "6.0.11.";
	public final String lhn_str_1461 = "6.0.12.";
	public final String lhn_str_1462 = "6.0.13.";
	public final String lhn_str_1864 = "6.0.14.";
	public final String lhn_str_1951 = "6.0.15.";
	public final String lhn_str_1968 = "6.0.16.";
	public final String lhn_str_1969 = "6.0.17.";
	public final String lhn_str_114 = "6.0.18.";
	public final String lhn_str_115 = "6.0.19.";
	public final String lhn_str_116 = "6.0.20.";
	public final String lhn_str_117 = "6.0.21.";
	public final String lhn_str_118 = "6.0.22.";
	public final String lhn_str_119 = "6.0.23.";
	public final String lhn_str_120 = "6.0.24.";
	public final String lhn_str_121 = "6.0.25.";
	public final String lhn_str_122 = "6.1.01.";
	public final String lhn_str_123 = "6.1.02.";
	public final String lhn_str_124 = "6.1.03.";
	public final String lhn_str_125 = "6.1.04.";
	public final String lhn_str_126 = "6.1.05.";
	public final String lhn_str_127 = "6.1.06.";
	public final String lhn_str_128 = "6.1.07.";
	public final String lhn_str_129 = "6.1.08.";
	public final String lhn_str_130 = "6.1.09.";
	public final String lhn_str_131 = "6.1.10.";
	public final String lhn_str_132 = "6.1.11.";
	public final String lhn_str_133 = "6.1.12.";
	public final String lhn_str_1259 = "equals method in Id - tried to compare non Id class!";
	/**
	 * Braces for wrapping a value, as "{" + 42 + "}" giving "{42}". The opening and closing braces
	 * sit in fields with unrelated numbers.
	 */
	public final String lhn_str_1260 = "{";
	public final String lhn_str_1322 = "}";
	public final String lhn_str_1261 = "equals method in IdPair - tried to compare non IdPair class!";
	/**
	 * Angle brackets with a comma field between them build a pair, as "<" + a + "," + b + ">",
	 * giving "<3,9>" for 3 and 9. There is no space after the comma.
	 */
	public final String lhn_str_1262 = "<";
	public final String lhn_str_1323 = ",";
	public final String lhn_str_1327 = ">";
	/**
	 * Message for an MD5 value built from a byte array that is null or of the wrong length. An MD5
	 * digest is 16 bytes long.
	 */
	public final String lhn_str_51 = "Failed to create the MD5 because the array was null or not the correct length";
	public final String lhn_str_1263 = "-";
	/**
	 * Square brackets for wrapping a value. The " len:" and " name:" labels each start with a
	 * space so that they can follow an earlier value directly without running into it.
	 */
	public final String lhn_str_1264 = "[";
	public final String lhn_str_1310 = "]";
	public final String lhn_str_1268 = " len:";
	public final String lhn_str_1324 = " name:";
	public final String lhn_str_789 = " ";
	public final String lhn_str_1269 = "equals method in Name - tried to compare non Name class!";
	/**
	 * The labels "name:" and "id:" each have a "null" text beside them. That text is the same as
	 * what String.valueOf prints for a null reference, so in output a literal fallback cannot be
	 * told apart from a printed null.
	 */
	public final String lhn_str_1270 = "name:";
	public final String lhn_str_1271 = "null";
	public final String lhn_str_1272 = "id:";
	public final String lhn_str_1273 = "null";
	/**
	 * Operation names written as upper-case identifiers with underscores. Field numbers rise by
	 * one from lhn_str_1135 to lhn_str_1213 and then jump about, so a name's position in this list
	 * cannot be worked out from its number.
	 */
	public final String lhn_str_1135 = "STORE_ADD";
	public final String lhn_str_1136 = "STORE_DELETE";
	public final String lhn_str_1137 = "STORE_STATUS";
	public final String lhn_str_1138 = "STORE_DEVICE_POINT_ADD";
	public final String lhn_str_1139 = "STORE_DEVICE_POINT_FORMAT";
	public final String lhn_str_1140 = "STORE_DEVICE_POINT_SET";
	public final String lhn_str_1141 = "STORE_DEVICE_POINT_DELETE";
	public final String lhn_str_1142 = "STORE_DEVICE_ADD";
	public final String lhn_str_1143 = "STORE_DEVICE_SET";
	public final String lhn_str_1144 = "STORE_DEVICE_DELETE";
	public final String lhn_str_1145 = "VOLUME_ADD";
	public final String lhn_str_1146 = "VOLUME_SNAPSHOT";
	public final String lhn_str_1147 = "SNAPSHOT_RESTORE";
	public final String lhn_str_1148 = "VOLUME_LOCK";
	public final String lhn_str_1149 = "VOLUME_STORE_STATUS";
	public final String lhn_str_1150 = "VOLUME_CLUSTER";
	public final String lhn_str_1151 = "VOLUME_DESCRIPTION";
	public final String lhn_str_1152 = "VOLUME_LEN_SET";
	public final String lhn_str_1153 = "VOLUME_NREPLICA_SET";
	public final String lhn_str_1154 = "VOLUME_DELETE";
	public final String lhn_str_1155 = "VOLUME_DELETE_DONE";
	public final String lhn_str_1156 = "VOLUME_SET_CHECKSUM";
	public final String lhn_str_1157 = "CLUSTER_ADD";
	public final String lhn_str_1158 = "CLUSTER_SET";
	public final String lhn_str_1159 = "CLUSTER_DELETE";
	public final String lhn_str_1160 = "CLIENT_SET";
	public final String lhn_str_1161 = "CLIENT_DELETE";
	public final String lhn_str_1162 = "PASSWORD_SET";
	public final String lhn_str_1163 = "SYNC_BANDWIDTH_SET";
	public final String lhn_str_1164 = "DEVICE_GROUP_ADD";
	public final String lhn_str_1165 = "DEVICE_GROUP_SET";
	public final String lhn_str_1166 = "DEVICE_GROUP_DELETE";
	public final String lhn_str_1167 = "STORE_CLUSTER_SHARE_SET";
	public final String lhn_str_1168 = "MANAGER_ADD";
	public final String lhn_str_1169 = "MANAGER_DELETE";
	public final String lhn_str_1170 = "MANAGER_SERIAL_SET";
	public final String lhn_str_1171 = "VERSION_SET";
	public final String lhn_str_1172 = "AUTH_CLIENT_ADD";
	public final String lhn_str_1173 = "AUTH_CLIENT_SET";
	public final String lhn_str_1174 = "AUTH_CLIENT_DEL";
	public final String lhn_str_1175 = "VOLUME_ACL_ADD";
	public final String lhn_str_1176 = "VOLUME_ACL_SET";
	public final String lhn_str_1177 = "VOLUME_ACL_DEL";
	public final String lhn_str_1178 = "MANAGER_VERSION_SET";
	public final String lhn_str_1179 = "STORE_VERSION_SET";
	public final String lhn_str_1180 = "CLIENT_VERSION_SET";
	public final String lhn_str_1181 = "NOP";
	public final String lhn_str_1182 = "GLOBAL_VERSION_SET";
	public final String lhn_str_1183 = "SNAP_SCHEDULE_ADD";
	public final String lhn_str_1184 = "SNAP_SCHEDULE_SET";
	public final String lhn_str_1185 = "SNAP_SCHEDULE_DEL";
	public final String lhn_str_1186 = "VIRTUAL_MANAGER_FEATURE_SET";
	public final String lhn_str_1187 = "VIRTUAL_MANAGER_ADD";
	public final String lhn_str_1188 = "VIRTUAL_MANAGER_ENABLE";
	public final String lhn_str_1189 = "VIRTUAL_MANAGER_STOP";
	public final String lhn_str_1190 = "GLOBAL_TIME_SET";
	public final String lhn_str_1191 = "REMOTE_MANAGEMENT_GROUP_ADD";
	public final String lhn_str_1192 = "REMOTE_MANAGEMENT_GROUP_SET";
	public final String lhn_str_1193 = "REMOTE_MANAGEMENT_GROUP_DEL";
	public final String lhn_str_1194 = "MANAGER_ADDRESS_SET";
	public final String lhn_str_1195 = "REMOTE_VOLUME_SNAPSHOT";
	public final String lhn_str_1196 = "REMOTE_VOLUME_SNAPSHOT_ABORT";
	public final String lhn_str_1197 = "VOLUME_REMOTE_COPY_WINDOW_SET";
	public final String lhn_str_1198 = "VOLUME_SNAPSHOT_BACKUP";
	public final String lhn_str_1199 = "VOLUME_ADD_BACKUP";
	public final String lhn_str_1200 = "VOLUME_BACKUP_SPLIT";
	public final String lhn_str_1201 = "NEW_REMOTE_COPY_SCHEDULE";
	public final String lhn_str_1202 = "REMOTE_COPY_ASSOC_ADD";
	public final String lhn_str_1203 = "REMOTYE_COPY_ASSOC_DEL";
	public final String lhn_str_1204 = "REMOTE_SNAPSHOT_SCHEDULE_ID_SET";
	public final String lhn_str_1205 = "REMOTE_SNAPSHOT_SCHEDULE_COPY_SET";
	public final String lhn_str_1206 = "VOLUME_REMOTE_COPY_RESET";
	public final String lhn_str_1207 = "VOLUME_REMOTE_COPY_QUOTA_SET";
	public final String lhn_str_1208 = "REMOTE_MANAGEMENT_GROUP_CONNECT_SET";
	public final String lhn_str_1209 = "BURY_NSM";
	/**
	 * From here the operation names carry out-of-order numbers, dropping to 866 and 58 and rising
	 * to 1971. Keep the text of a new entry in the same upper-case underscore form as its
	 * neighbours.
	 */
	public final String lhn_str_866 = "VOLUME_NAVAIL_SET";
	public final String lhn_str_1210 = "SET_CLUSTER_HOT_SPARE_TIME_OUT";
	public final String lhn_str_1211 = "SET_LICENSE_STRING";
	public final String lhn_str_1212 = "VOLUME_SET_ISCSI";
	public final String lhn_str_1213 = "NEW_REMOTE_COPY_SCHEDULE_WITH_SUFFIX";
	public final String lhn_str_1377 = "SET_CLUSTER_ISCSI_VIP";
	public final String lhn_str_1378 = "REMOTE_MANAGEMENT_GROUP_BANDWIDTH_SET";
	public final String lhn_str_1379 = "LOCK_ISCSI_VIP";
	public final String lhn_str_862 = "AUTH_CLIENT_ISCSI_SET";
	public final String lhn_str_863 = "VOLUME_TARGET_SECRET_SET";
	public final String lhn_str_864 = "SET_CLUSTER_ISCSI_ISNS";
	public final String lhn_str_1466 = "SET_AUTO_GROW";
	public final String lhn_str_1467 = "AUTH_CLIENT_FC_SET";
	public final String lhn_str_1468 = "VOLUME_ACL_LUN_SET";
	public final String lhn_str_58 = "STORE_FEATURE_KEY_SET";
	public final String lhn_str_76 = "SCRIPT_ENABLE_SET";
	public final String lhn_str_1970 = "LIC_TIME_DEC";
	public final String lhn_str_1971 = "VOLUME_LEN_SET_2";
	public final String lhn_str_135 = "BRAND_INFO_SET";
	public final String lhn_str_136 = "VOLUME_PRIMARY_STATUS_SET";
	public final String lhn_str_137 = "VOLUME_LIST_ADD";
	public final String lhn_str_138 = "VOLUME_LIST_SET";
	public final String lhn_str_139 = "VOLUME_LIST_DEL";
	public final String lhn_str_140 = "USER_ADD";
	public final String lhn_str_141 = "USER_SET";
	public final String lhn_str_142 = "VOLUME_ACL_ADD_VOLUMELIST";
	public final String lhn_str_143 = "VOLUME_ACL_SET_VOLUMELIST";
	public final String lhn_str_144 = "VOLUME_ACL_DEL_VOLUMELIST";
	public final String lhn_str_145 = "VOLUME_BRANCH";
	public final String lhn_str_146 = "VOLUME_ROLLBACK_BRANCH";
	public final String lhn_str_1214 = "global";
	/**
	 * Two pairs of halves wrap a value. The type pair with 9 gives "Received new operation
	 * response message but the type(9) was bad. We must logout.", and the byte pair with 3 gives
	 * "Received new operation response message but there were 3 bytes left. We must logout.".
	 */
	public final String lhn_str_1339 = "Received new operation response message but the type(";
	public final String lhn_str_1346 = ") was bad. We must logout.";
	public final String lhn_str_1340 = "Received new operation response message but there were ";
	public final String lhn_str_1347 = " bytes left. We must logout.";
	/**
	 * Result status names in upper case. The last one, "Unknown", is the only mixed-case entry, so
	 * a case-sensitive comparison against an upper-case form would not match it.
	 */
	public final String lhn_str_1341 = "OK";
	public final String lhn_str_1342 = "PENDING";
	public final String lhn_str_1343 = "FAILED";
	public final String lhn_str_195 = "INVALID";
	public final String lhn_str_196 = "LICENSE_VIOLATION";
	public final String lhn_str_1344 = "Unknown";
	public final String lhn_str_1309 = "equals method in RemoteManagementGroup - tried to compare non RemoteManagementGroup class!";
	/**
	 * Two separate fields carry the same sentence, and both say a logout follows. Rewording it
	 * takes an edit to each field.
	 */
	public final String lhn_str_1590 = "Received a schedule with an invalid schedule type. You will be logged out.";
	public final String lhn_str_1591 = "Received a schedule with an invalid schedule type. You will be logged out.";
	/**
	 * Lower-case state words. "down" and "up" here, and "down", "sync" and "up" further on, are
	 * distinct fields with equal texts. The "=" after them is a lone separator.
	 */
	public final String lhn_str_1216 = "down";
	public final String lhn_str_1217 = "up";
	public final String lhn_str_147 = "=";
	/**
	 * Each message prefix ends in "ID " so that the missing id follows after one space, giving
	 * "... no entry with ID 12". The first and third texts are word for word the same even though
	 * they sit in different fields.
	 */
	public final String lhn_str_1218 = "in Store.getDevice(Id), no entry with ID ";
	public final String lhn_str_1219 = "in Store.getDevicePoint(Id), no entry with ID ";
	public final String lhn_str_1220 = "in Store.getDevice(Id), no entry with ID ";
	/**
	 * Pieces of a brace-wrapped key=value record, joined in the order listed. With ids 2 and 5,
	 * len 100, 640 pages in total and 128 used, the result is
	 * "StoreDeviceStats{device_id=2;store_id=5;len=100;pagesTotal=640;pagesUsed=128}". Semicolons
	 * separate the pairs and the closing brace is a field of its own.
	 */
	public final String lhn_str_1281 = "StoreDeviceStats{device_id=";
	public final String lhn_str_1282 = ";store_id=";
	public final String lhn_str_1283 = ";len=";
	public final String lhn_str_1284 = ";pagesTotal=";
	public final String lhn_str_1285 = ";pagesUsed=";
	public final String lhn_str_1328 = "}";
	/**
	 * Same shape for volumes. Volume id 4 on store 5 with 320 pages gives
	 * "StoreVolumeStats{volume_id=4;store_id=5;totalPages=320}".
	 */
	public final String lhn_str_1286 = "StoreVolumeStats{volume_id=";
	public final String lhn_str_1287 = ";store_id=";
	public final String lhn_str_1288 = ";totalPages=";
	public final String lhn_str_1329 = "}";
	/**
	 * Each text quotes a constructor or method signature with its argument type, so the three
	 * differ only in the entry point they name.
	 */
	public final String lhn_str_1289 = "System_Inet: System_Inet(DbdMessage m)";
	public final String lhn_str_1290 = "System_Inet: System_Inet(String inIp)";
	public final String lhn_str_1291 = "System_Inet: push(ipc.Message m)";
	/**
	 * Passing the id "GMT" to java.util.TimeZone.getTimeZone gives a zone at offset zero. Several
	 * later fields hold the same three letters.
	 */
	public final String lhn_str_1258 = "GMT";
	public final String lhn_str_1300 = "down";
	public final String lhn_str_1301 = "sync";
	public final String lhn_str_1302 = "up";
	/**
	 * Both labels end with a colon and the second starts with a space, so "readonly:" + true + "
	 * deleting:" + false gives "readonly:true deleting:false".
	 */
	public final String lhn_str_1303 = "readonly:";
	public final String lhn_str_1332 = " deleting:";
	public final String lhn_str_1276 = "equals method in VolumeAcl - tried to compare non VolumeAcl class!";
	/**
	 * Three transport names. "iSCSI" keeps its mixed case, unlike the two upper-case ones.
	 */
	public final String lhn_str_1325 = "iSCSI";
	public final String lhn_str_1326 = "AEBS";
	public final String lhn_str_1469 = "FC";
	public final String lhn_str_852 = "GMT";
	public final String lhn_str_1552 = "Unable to find the primary management group.";
	public final String lhn_str_1553 = "Unable to find the scheduled remote snapshot on the primary volume.";
	public final String lhn_str_1554 = "Unable to find the primary volume.";
	public final String lhn_str_1555 = "The remote volume is referenced in the scheduled remote snapshot, but the remote volume could not be found.";
	public final String lhn_str_1556 = "The remote volume is referenced in the scheduled remote snapshot, but the remote volume could not be found.";
	public final String lhn_str_1557 = "The primary management group is referenced in the scheduled remote snapshot, but the management group could not be found.";
	public final String lhn_str_1558 = "Unable to find the scheduled remote snapshot on the remote volume.";
	/**
	 * Built while the constructor runs by reading auth_grp from the Multi_Use_Strings_Res
	 * instance, so that class must be ready to use at that moment and its value is fixed into this
	 * text once. For a value X the message reads "No X is selected.", and the other messages built
	 * this way work the same.
	 */
	public final String lhn_str_1559 ="No "+ Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp+ " is selected.";
	public final String lhn_str_1560 = "No volume is selected.";
	public final String lhn_str_1561 = "Could not find the management group.";
	public final String lhn_str_1562 = "Could not find the global database.";
	public final String lhn_str_1563 ="Could not find the "+ Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp+ ".";
	public final String lhn_str_1564 = "Could not find the volume.";
	public final String lhn_str_1565 = "No "+ Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp+ " is selected.";
	public final String lhn_str_1566 = "Could not find the management group.";
	public final String lhn_str_1567 = "Could not find the global database.";
	public final String lhn_str_1568 ="Could not find the "+ Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp+ ".";
	public final String lhn_str_1569 = "No cluster is selected.";
	public final String lhn_str_1570 = "Select a cluster to edit.";
	/**
	 * The three parts wrap one noun twice and make each plural by adding "s". For a noun X the
	 * sentence reads "The Xs could not be added to the cluster because the Xs are not ready. Wait
	 * and try again.", so a noun whose plural is not formed with "s" comes out misspelled.
	 */
	public final String lhn_str_1571 = "The ";
	public final String lhn_str_1586 = "s could not be added to the cluster because the ";
	public final String lhn_str_1589 = "s are not ready. Wait and try again.";
	public final String lhn_str_1573 = "The iSCSI virtual IP could not be set because the cluster could not be found in the management group.";
	public final String lhn_str_1432 = "lhn_up_button";
	public final String lhn_str_1433 = "lhn_down_button";
	public final String lhn_str_1574 = "Nothing selected.";
	public final String lhn_str_854 = "Primary volume was null";
	public final String lhn_str_855 = "GMT";
	public final String lhn_str_1575 = "Could not find the primary management group entry in the remote management group table.";
	public final String lhn_str_1576 = "Could not find the remote management group entry in the primary management group table.";
	public final String lhn_str_1577 = "Could not find the primary schedule, which contains the required information for creating the remote schedule.";
	/**
	 * Stand-alone messages for a lookup that could not reach a tree root or its children, a store
	 * to set a key for, or a mask. None of them has a value joined to it.
	 */
	public final String lhn_str_197 = "Unable to find the root of the jtree.";
	public final String lhn_str_198 = "Unable to find the children of the jtree.";
	public final String lhn_str_199 = "Unable to find the store to set the key for.";
	public final String lhn_str_201 = "Could not get the licMask.";
	public final String lhn_str_1434 = "1832EF9A84C71943";
	/**
	 * "MD5" is the standard algorithm name that java.security.MessageDigest.getInstance accepts.
	 * The message two lines down covers the case where no digest could be made.
	 */
	public final String lhn_str_202 = "MD5";
	public final String lhn_str_205 = "couldn't make digest";
	public final String lhn_str_1435 = "1832EF9A84C71943";
	public final String lhn_str_867 = "dddd";
	public final String lhn_str_868 = "www";
	public final String lhn_str_861 = "equals method in versionChoice - tried to compare non versionChoice class!";
	public final String lhn_str_1578 = "You cannot perform this operation unless you are logged in to the management group.";
	public final String lhn_str_1579 = "No virtual manager is running.";
	/**
	 * Opening word for a sentence finished by the field after it: "This " + X + " is not running
	 * the virtual manager.". The pair appears twice, with equal texts.
	 */
	public final String lhn_str_1580 = "This ";
	public final String lhn_str_1587 = " is not running the virtual manager.";
	public final String lhn_str_1581 = "No virtual manager is running.";
	public final String lhn_str_1582 = "This ";
	public final String lhn_str_1588 = " is not running the virtual manager.";
	/**
	 * Method-name labels that end in a space so that a value follows directly. "0" is a lone digit
	 * text.
	 */
	public final String lhn_str_856 = "getSizeInPages ";
	public final String lhn_str_857 = "getSizeInPages ";
	public final String lhn_str_858 = "setFieldData ";
	public final String lhn_str_859 = "0";
	public final String lhn_str_860 = "setFieldData ";
	public final String lhn_str_1583 = "You cannot perform this operation unless you are logged in to the management group.";
	public final String lhn_str_1584 = "The replication priority could not be set because the volume could not be found in the management group.";
	public final String lhn_str_1585 = "The iSCSI target could not be set because the volume could not be found in the management group.";
	/**
	 * Heading followed by a slash field. "Management Group connected " + a + "/" + b joins two
	 * values with the slash between them, and the disconnected heading below pairs with its own
	 * slash field in the same way.
	 */
	public final String lhn_str_838 = "Management Group connected ";
	public final String lhn_str_1773 = "/";
	/**
	 * A heading padded with slashes to a fixed width. It is complete on its own and takes no
	 * value.
	 */
	public final String lhn_str_839 = "///////////////////////// Management Group connected //////////////////////////";
	public final String lhn_str_840 = "DBD Communicator thread";
	public final String lhn_str_841 = "Management Group disconnected ";
	public final String lhn_str_1839 = "/";
	public final String lhn_str_842 = "///////////////////////// Management Group disconnected ///////////////////////";
	/**
	 * Received and sent headings each pair with a slash field. The closing banner is split so that
	 * values go between its parts: the start text, a name, the "/" field, another value, then the
	 * field of trailing slashes.
	 */
	public final String lhn_str_843 = "Saniq message received from ";
	public final String lhn_str_1841 = "/";
	public final String lhn_str_844 = "///////////////////////// saniq end for ";
	public final String lhn_str_1843 = "/";
	public final String lhn_str_849 = " //////////////////////////////////";
	public final String lhn_str_845 = "Saniq message sent to ";
	public final String lhn_str_1993 = "/";
	public final String lhn_str_846 = "///////////////////////// saniq end for ";
	public final String lhn_str_2000 = "/";
	public final String lhn_str_850 = " //////////////////////////////////";
	/**
	 * Wraps a message number: "Unknown message (" + 12 + ") from manager." gives "Unknown message
	 * (12) from manager.".
	 */
	public final String lhn_str_847 = "Unknown message (";
	public final String lhn_str_851 = ") from manager.";
	public final String lhn_str_848 = "Some kind of message was received.";
	/**
	 * Four logout messages that differ only in the problem word quoted in single quotes.
	 */
	public final String lhn_str_1548 = "Received new message but the problem was 'negative offset'. You will be logged out.";
	public final String lhn_str_1549 = "Received new message but the problem was 'negative length'. You will be logged out.";
	public final String lhn_str_1550 = "Received new message but the problem was 'bounds'. You will be logged out.";
	public final String lhn_str_1551 = "Received new message but the problem was 'bounds error'. You will be logged out.";
	/**
	 * Each quoted key text includes its double quote marks, so "\"LHN_VERSION\"" is 13 characters
	 * long and "\"BUILD_VERSION\"" is 15. A match against them needs the quotes to be part of the
	 * compared text.
	 */
	public final String lhn_str_77 = "com.selrenor.scc.nsmConfigGUI";
	public final String lhn_str_9998 = "\"LHN_VERSION\"";
	public final String lhn_str_78 = "9.9.99";
	public final String lhn_str_79 = "com.selrenor.scc.nsmConfigGUI";
	public final String lhn_str_9999 = "\"BUILD_VERSION\"";
	public final String lhn_str_80 = "9999";
	/**
	 * Standard Java system property names that System.getProperty reads: runtime version and
	 * vendor, operating system name, architecture and version, and class path. The list is given
	 * twice with equal texts, each copy followed by a colon field.
	 */
	public final String lhn_str_946 = "java.version";
	public final String lhn_str_947 = "java.vendor";
	public final String lhn_str_948 = "os.name";
	public final String lhn_str_949 = "os.arch";
	public final String lhn_str_950 = "os.version";
	public final String lhn_str_951 = "java.class.path";
	public final String lhn_str_952 = ":";
	public final String lhn_str_953 = "java.version";
	public final String lhn_str_954 = "java.vendor";
	public final String lhn_str_955 = "os.name";
	public final String lhn_str_956 = "os.arch";
	public final String lhn_str_957 = "os.version";
	public final String lhn_str_958 = "java.class.path";
	public final String lhn_str_959 = ":";
	public final String lhn_str_960 = "    ";
	/**
	 * A java.text.DecimalFormat pattern with up to three fraction digits, none of them forced. 2.5
	 * prints as "2.5" and 1.23456 as "1.235", and 0.5 prints as ".5" because # sets no minimum
	 * integer digit.
	 */
	public final String lhn_str_961 = "#.###";
	public final String lhn_str_148 = "NO_SYSTEM_ID";
	public final String lhn_str_919 = ",";
	public final String lhn_str_920 = ".@";
	public final String lhn_str_921 = "@";
	public final String lhn_str_922 = "..";
	public final String lhn_str_1058 = "lhn_escape_cancel";
	/**
	 * Word pairs in lower case: two mode names, then "on" and "off".
	 */
	public final String lhn_str_257 = "file";
	public final String lhn_str_258 = "block";
	public final String lhn_str_259 = "on";
	public final String lhn_str_260 = "off";
	/**
	 * A five-part and a four-part dotted zero text. They differ in length, so the two do not
	 * compare equal.
	 */
	public final String lhn_str_246 = "0.0.0.0.0";
	public final String lhn_str_266 = "0.0.0.0";
	public final String lhn_str_268 = "5";
	/**
	 * Starts with a space so that it can follow an earlier name directly.
	 */
	public final String lhn_str_251 = " iAccess is null.";
	/**
	 * Ends in a space before a digit, so "RAID " + "5" gives "RAID 5". The ten digit fields below
	 * follow their numbers: lhn_str_180 + n holds the digit n, from "0" in lhn_str_180 to "9" in
	 * lhn_str_189.
	 */
	public final String lhn_str_270 = "RAID ";
	public final String lhn_str_180 = "0";
	public final String lhn_str_181 = "1";
	public final String lhn_str_182 = "2";
	public final String lhn_str_183 = "3";
	public final String lhn_str_184 = "4";
	public final String lhn_str_185 = "5";
	public final String lhn_str_186 = "6";
	public final String lhn_str_187 = "7";
	public final String lhn_str_188 = "8";
	public final String lhn_str_189 = "9";
	/**
	 * "failed to open " + name + ", or find color " + c joins a file name and a color name into
	 * one message. The "::" field is a separate two-character separator.
	 */
	public final String lhn_str_1080 = "::";
	public final String lhn_str_1081 = "failed to open ";
	public final String lhn_str_1412 = ", or find color ";
	public final String lhn_str_190 = "Steel";
	public final String lhn_str_1082 = "PRIMARY_1";
	public final String lhn_str_1083 = "PRIMARY_2";
	public final String lhn_str_1084 = "PRIMARY_3";
	/**
	 * Bare file names with no directory. Used as java.io.File paths, they resolve against the
	 * process working directory.
	 */
	public final String lhn_str_203 = "subnetList.txt";
	public final String lhn_str_204 = "ipList.txt";
	public final String lhn_str_206 = "CommLog.txt";
	/**
	 * Joined as name + " had a bad serial number of <" + sn + ">". The angle brackets make an
	 * empty serial number visible as "<>".
	 */
	public final String lhn_str_757 = " had a bad serial number of <";
	public final String lhn_str_884 = ">";
	/**
	 * Banner start and its trailing slashes are separate fields, so a name goes between them.
	 */
	public final String lhn_str_758 = "///////////////////////// Alert update for ";
	public final String lhn_str_885 = " //////////////////////////////////";
	/**
	 * Model-name texts, with "Unknown" first.
	 */
	public final String lhn_str_19 = "Unknown";
	public final String lhn_str_262 = "NSM100";
	public final String lhn_str_20 = "NSM100-A";
	public final String lhn_str_263 = "NSM200";
	public final String lhn_str_558 = "NSM100-FARM";
	public final String lhn_str_559 = "NSM150";
	/**
	 * Icon paths are built as "icons/" + name + suffix, so "icons/" + "disk" + "_small.gif" gives
	 * "icons/disk_small.gif". The size and color suffixes each start with an underscore and end in
	 * .gif.
	 */
	public final String lhn_str_1089 = "icons/";
	public final String lhn_str_1090 = "icons/";
	public final String lhn_str_1091 = "icons/";
	public final String lhn_str_1760 = "icons/";
	public final String lhn_str_1093 = "::";
	public final String lhn_str_1095 = "failed to open ";
	public final String lhn_str_1659 = "icons/";
	public final String lhn_str_1088 = "icons/";
	public final String lhn_str_1102 = "_small.gif";
	public final String lhn_str_1103 = "_normal.gif";
	public final String lhn_str_1104 = "_green.gif";
	public final String lhn_str_1105 = "_blue.gif";
	public final String lhn_str_1106 = "_orange.gif";
	public final String lhn_str_1107 = "_red.gif";
	/**
	 * A second set of "icons/" prefixes and suffixes repeats the first set's texts field by field.
	 * Editing one set leaves the other as it was.
	 */
	public final String lhn_str_1108 = "icons/";
	public final String lhn_str_1413 = "_small.gif";
	public final String lhn_str_1109 = "icons/";
	public final String lhn_str_1414 = "_normal.gif";
	public final String lhn_str_1215 = "icons/";
	public final String lhn_str_1415 = "_green.gif";
	public final String lhn_str_1292 = "icons/";
	public final String lhn_str_1416 = "_blue.gif";
	public final String lhn_str_1293 = "icons/";
	public final String lhn_str_1417 = "_orange.gif";
	public final String lhn_str_1294 = "icons/";
	public final String lhn_str_1418 = "_red.gif";
	public final String lhn_str_102 = "Acme Storage - Simply Saving the World!";
	public final String lhn_str_1353 = "Hey Acme Storage I hope you like this easter egg!";
	public final String lhn_str_549 = "Backspace";
	public final String lhn_str_681 = "variableName";
	public final String lhn_str_741 = "monitorEntries";
	public final String lhn_str_687 = "unknown frequency";
	public final String lhn_str_689 = "3h4wbw9sxjw4nd9d";
	/**
	 * Lower-case preference words with no separator or case variation.
	 */
	public final String lhn_str_1120 = "nopref";
	public final String lhn_str_1121 = "prefer";
	public final String lhn_str_365 = "255.255.255.255";
	public final String lhn_str_366 = "255.255.255.252";
	public final String lhn_str_367 = "255.255.255.248";
	public final String lhn_str_368 = "255.255.255.240";
	public final String lhn_str_369 = "255.255.255.224";
	public final String lhn_str_370 = "255.255.255.192";
	public final String lhn_str_371 = "255.255.255.128";
	public final String lhn_str_372 = "255.255.255.0";
	public final String lhn_str_373 = "255.255.254.0";
	public final String lhn_str_374 = "255.255.252.0";
	public final String lhn_str_375 = "255.255.248.0";
	public final String lhn_str_376 = "255.255.240.0";
	public final String lhn_str_377 = "255.255.224.0";
	public final String lhn_str_378 = "255.255.192.0";
	public final String lhn_str_379 = "255.255.128.0";
	public final String lhn_str_380 = "255.255.0.0";
	public final String lhn_str_381 = "255.254.0.0";
	public final String lhn_str_382 = "255.252.0.0";
	public final String lhn_str_383 = "255.248.0.0";
	public final String lhn_str_384 = "255.240.0.0";
	public final String lhn_str_385 = "255.224.0.0";
	public final String lhn_str_386 = "255.192.0.0";
	public final String lhn_str_387 = "255.128.0.0";
	public final String lhn_str_388 = "255.0.0.0";
	public final String lhn_str_389 = "254.0.0.0";
	public final String lhn_str_390 = "252.0.0.0";
	public final String lhn_str_391 = "248.0.0.0";
	public final String lhn_str_392 = "240.0.0.0";
	public final String lhn_str_393 = "224.0.0.0";
	public final String lhn_str_394 = "192.0.0.0";
	public final String lhn_str_395 = "128.0.0.0";
	public final String lhn_str_396 = "0.0.0.0";
	/**
	 * Two button name pairs with equal texts. Each field can be changed without touching the
	 * others.
	 */
	public final String lhn_str_1295 = "lhn_up_button";
	public final String lhn_str_1296 = "lhn_down_button";
	public final String lhn_str_1297 = "lhn_up_button";
	public final String lhn_str_1298 = "lhn_down_button";
	/**
	 * Six on/off texts in the order on, off, on, off, off, on. Each pair has its own fields, so a
	 * reader of one field sees only that field's text.
	 */
	public final String lhn_str_307 = "on";
	public final String lhn_str_2004 = "off";
	public final String lhn_str_308 = "on";
	public final String lhn_str_309 = "off";
	public final String lhn_str_310 = "off";
	public final String lhn_str_311 = "on";
	public final String lhn_str_788 = "xxxx";
	/**
	 * Four more "GMT" ids. TimeZone.getTimeZone returns GMT for any id it does not recognize, so a
	 * mistyped id here would give the same zone without raising an error.
	 */
	public final String lhn_str_790 = "GMT";
	public final String lhn_str_791 = "GMT";
	public final String lhn_str_792 = "GMT";
	public final String lhn_str_793 = "GMT";
	public final String lhn_str_2007 = "  ";
	public final String lhn_str_2046 = "  ";
	public final String lhn_str_3352 = "  ";
	/**
	 * A java.text.SimpleDateFormat pattern. MM is the month and mm the minutes, hh is a 12-hour
	 * clock from 01 to 12, and a is the AM/PM marker, so 14:05:09 prints as "02:05:09 PM" in an
	 * English locale.
	 */
	public final String lhn_str_724 = "MM/dd/yyyy hh:mm:ss a";
	public final String lhn_str_1110 = "Alerts.log";
	public final String lhn_str_1064 = "** SUPPORT TESTS **";
	/**
	 * Standard Swing UIManager default keys for the table focus cell border, foreground and
	 * background. The border key appears in two fields.
	 */
	public final String lhn_str_1068 = "Table.focusCellHighlightBorder";
	public final String lhn_str_1065 = "Table.focusCellHighlightBorder";
	public final String lhn_str_1066 = "Table.focusCellForeground";
	public final String lhn_str_1067 = "Table.focusCellBackground";
	/**
	 * Two tabs and one tab as separators. "true" and "false" match what Boolean.toString produces.
	 */
	public final String lhn_str_1069 = "		";
	public final String lhn_str_1070 = "true";
	public final String lhn_str_1071 = "false";
	public final String lhn_str_1072 = "	";
	/**
	 * A rule of 80 dashes.
	 */
	public final String lhn_str_1073 = "--------------------------------------------------------------------------------";
	public final String lhn_str_970 = "~";
	public final String lhn_str_971 = "~";
	public final String lhn_str_972 = "+";
	public final String lhn_str_1299 = "lhn_up_button";
	public final String lhn_str_1305 = "lhn_down_button";
	public final String lhn_str_1351 = "0.0.0.0";
	public final String lhn_str_825 = "0.0.0.0";
	public final String lhn_str_826 = "0.0.0.0";
	public final String lhn_str_827 = "0.0.0.0";
	public final String lhn_str_828 = "0.0.0.0";
	public final String lhn_str_829 = "0.0.0.0";
	public final String lhn_str_191 = "server";
	public final String lhn_str_192 = "port";
	public final String lhn_str_193 = "server";
	public final String lhn_str_194 = "port";
	/**
	 * Used as a StringTokenizer delimiter set, each character acts on its own. The first set
	 * splits at slash, space, newline, tab or carriage return, and the next two split only at
	 * slash, newline or carriage return.
	 */
	public final String lhn_str_560 = "/ \n\t\r";
	public final String lhn_str_561 = "/\n\r";
	public final String lhn_str_562 = "/\n\r";
	public final String lhn_str_889 = "-";
	public final String lhn_str_832 = "/0";
	public final String lhn_str_833 = "-";
	public final String lhn_str_834 = "0";
	public final String lhn_str_835 = "0";
	public final String lhn_str_890 = "-";
	/**
	 * Lower-case keys for a host, a community and trap sinks. "/" and "1" follow as lone texts.
	 */
	public final String lhn_str_550 = "host";
	public final String lhn_str_81 = "community";
	public final String lhn_str_82 = "trapSinks";
	public final String lhn_str_1306 = "/";
	public final String lhn_str_837 = "1";
	public final String lhn_str_674 = ",";
	public final String lhn_str_675 = "Did not understand the command.";
	/**
	 * Three-letter zone ids that java.util.TimeZone also accepts as short aliases, listed in
	 * alphabetical order. SST appears under two fields.
	 */
	public final String lhn_str_522 = "ACT";
	public final String lhn_str_670 = "AET";
	public final String lhn_str_732 = "AGT";
	public final String lhn_str_738 = "ART";
	public final String lhn_str_742 = "AST";
	public final String lhn_str_745 = "BET";
	public final String lhn_str_748 = "BST";
	public final String lhn_str_751 = "CAT";
	public final String lhn_str_523 = "CNT";
	public final String lhn_str_671 = "CST";
	public final String lhn_str_733 = "CTT";
	public final String lhn_str_739 = "EAT";
	public final String lhn_str_743 = "ECT";
	public final String lhn_str_746 = "IET";
	public final String lhn_str_749 = "IST";
	public final String lhn_str_752 = "JST";
	public final String lhn_str_524 = "MIT";
	public final String lhn_str_672 = "NET";
	public final String lhn_str_734 = "NST";
	public final String lhn_str_740 = "PLT";
	public final String lhn_str_744 = "PNT";
	public final String lhn_str_747 = "PRT";
	public final String lhn_str_750 = "PST";
	public final String lhn_str_753 = "SST";
	public final String lhn_str_525 = "SST";
	public final String lhn_str_673 = "VST";
	/**
	 * The action names that the Swing formatted text field binds to Enter, "notify-field-accept",
	 * and to Escape, "reset-field-edit". The message after them speaks of removing those two keys.
	 */
	public final String lhn_str_871 = "notify-field-accept";
	public final String lhn_str_872 = "reset-field-edit";
	public final String lhn_str_873 = "Unable to remove 'return' and 'esc' from ourFormattedTextField. Notify support.";
	/**
	 * A standard Swing UIManager key for the table header cell border. It is followed by comma,
	 * semicolon and colon separators, given twice.
	 */
	public final String lhn_str_894 = "TableHeader.cellBorder";
	public final String lhn_str_895 = ",";
	public final String lhn_str_896 = ";";
	public final String lhn_str_897 = ":";
	public final String lhn_str_898 = ",";
	public final String lhn_str_899 = ";";
	public final String lhn_str_900 = ":";
	/**
	 * One-character quote texts: a double quote and a single quote, then "!".
	 */
	public final String lhn_str_1114 = "\"";
	public final String lhn_str_1115 = "'";
	public final String lhn_str_901 = "!";
	/**
	 * Focus traversal names; each of the two appears in several fields with equal text.
	 */
	public final String lhn_str_754 = "focusNextComponent";
	public final String lhn_str_755 = "focusNextComponent";
	public final String lhn_str_756 = "focusPreviousComponent";
	public final String lhn_str_688 = "focusPreviousComponent";
	public final String lhn_str_877 = "	";
	public final String lhn_str_1060 = "focusNextComponent";
	public final String lhn_str_1061 = "focusNextComponent";
	public final String lhn_str_1062 = "focusPreviousComponent";
	public final String lhn_str_1063 = "focusPreviousComponent";
	public final String lhn_str_1131 = "variableName";
	public final String lhn_str_1134 = "variableConfigurations";
	/**
	 * XML file names that differ only in the version part between "v" and ".xml".
	 */
	public final String lhn_str_913 = "PresetTriggers.v4.1.xml";
	public final String lhn_str_914 = "PresetTriggers.v4.0.xml";
	/**
	 * Time unit words in lower case, each followed by digit texts.
	 */
	public final String lhn_str_923 = "seconds";
	public final String lhn_str_1117 = "15";
	public final String lhn_str_1132 = "59";
	public final String lhn_str_924 = "minutes";
	public final String lhn_str_925 = "1";
	public final String lhn_str_926 = "hours";
	public final String lhn_str_927 = "1";
	public final String lhn_str_928 = "24";
	/**
	 * Wraps a value: "We thought that <" + "abc" + "> was an integer!" gives "We thought that
	 * <abc> was an integer!".
	 */
	public final String lhn_str_893 = "We thought that <";
	public final String lhn_str_1113 = "> was an integer!";
	public final String lhn_str_882 = "0";
	public final String lhn_str_883 = "1";
	public final String lhn_str_1034 = "5";
	public final String lhn_str_1078 = "-1";
	public final String lhn_str_906 = "~";
	public final String lhn_str_907 = "~";
	public final String lhn_str_908 = "+";
	public final String lhn_str_84 = "-version";
	/**
	 * A -D option sets a JVM system property. Boolean.getBoolean returns true for such a name only
	 * when its value equals "true", ignoring case, and returns false when the property is unset,
	 * which is the rule the first line states to the user.
	 */
	public final String lhn_str_1308 = "Command line defines (the follow are false unless defined to be true)...";
	public final String lhn_str_1387 = "Example: java -DALLOW_STOP_START_WITH_VM=true -jar UI.jar";
	public final String lhn_str_86 = "1.5.0_02";
	public final String lhn_str_87 = "fubar";
	public final String lhn_str_88 = " ----- ";
	/**
	 * Look-and-feel class names given as text. UIManager.setLookAndFeel throws
	 * ClassNotFoundException for a name whose class is not on the class path, and the compiler
	 * does not check these names.
	 */
	public final String lhn_str_1388 = "com.l2fprod.gui.plaf.skin.LinuxLookAndFeel";
	public final String lhn_str_1389 = "com.sun.java.swing.plaf.gtk.SynthLookAndFeel";
	public final String lhn_str_1390 = "com.l2fprod.gui.plaf.skin.SkinLookAndFeel";
	public final String lhn_str_1391 = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
	public final String lhn_str_1392 = "com.birosoft.liquid.LiquidLookAndFeel";
	/**
	 * Five identical pairs of "alloy." property keys, each followed by its value text. Each pair
	 * sits in its own fields.
	 */
	public final String lhn_str_1393 = "alloy.licenseCode";
	public final String lhn_str_1419 = "ALLOY_LICENSE_CODE_PLACEHOLDER";
	public final String lhn_str_1394 = "alloy.isLookAndFeelFrameDecoration";
	public final String lhn_str_1420 = "true";
	public final String lhn_str_1395 = "alloy.licenseCode";
	public final String lhn_str_1421 = "ALLOY_LICENSE_CODE_PLACEHOLDER";
	public final String lhn_str_1396 = "alloy.isLookAndFeelFrameDecoration";
	public final String lhn_str_1422 = "true";
	public final String lhn_str_1397 = "alloy.licenseCode";
	public final String lhn_str_1423 = "ALLOY_LICENSE_CODE_PLACEHOLDER";
	public final String lhn_str_1398 = "alloy.isLookAndFeelFrameDecoration";
	public final String lhn_str_1424 = "true";
	public final String lhn_str_1399 = "alloy.licenseCode";
	public final String lhn_str_1425 = "ALLOY_LICENSE_CODE_PLACEHOLDER";
	public final String lhn_str_1400 = "alloy.isLookAndFeelFrameDecoration";
	public final String lhn_str_1426 = "true";
	public final String lhn_str_1401 = "alloy.licenseCode";
	public final String lhn_str_1427 = "ALLOY_LICENSE_CODE_PLACEHOLDER";
	public final String lhn_str_1402 = "alloy.isLookAndFeelFrameDecoration";
	public final String lhn_str_1428 = "true";
	public final String lhn_str_1403 = "de.muntjak.tinylookandfeel.TinyLookAndFeel";
	/**
	 * Class name of the Metal look and feel that ships with the Java runtime.
	 */
	public final String lhn_str_89 = "javax.swing.plaf.metal.MetalLookAndFeel";
	/**
	 * Jar file names as plain texts, with no directory.
	 */
	public final String lhn_str_552 = "jcfield450K.jar";
	public final String lhn_str_554 = "upgrade.jar";
	public final String lhn_str_555 = "xerces.jar";
	public final String lhn_str_553 = "jh.jar";
	public final String lhn_str_551 = "OnlineHelp.jar";
	public final String lhn_str_556 = "bcprov-jdk14-119.jar";
	/**
	 * Upper-case keys, followed by digit, slash and dash texts.
	 */
	public final String lhn_str_909 = "ENABLED";
	public final String lhn_str_910 = "COMMUNITY";
	public final String lhn_str_911 = "HOSTS";
	public final String lhn_str_1373 = "LOCATION";
	public final String lhn_str_1384 = "CONTACT";
	public final String lhn_str_1385 = "ORIG_COMMUNITIES";
	public final String lhn_str_1386 = "0";
	public final String lhn_str_1436 = "0";
	public final String lhn_str_1447 = "-";
	public final String lhn_str_1448 = "/0";
	public final String lhn_str_1595 = "-";
	public final String lhn_str_1596 = "/";
	public final String lhn_str_943 = "-";
	public final String lhn_str_944 = "-";
	public final String lhn_str_945 = "-";
	/**
	 * Upper-case key names, then two equal lower-case texts.
	 */
	public final String lhn_str_1597 = "USERNAME";
	public final String lhn_str_1598 = "PASSWORD";
	public final String lhn_str_1599 = "snmpread";
	public final String lhn_str_179 = "snmpread";
	public final String lhn_str_690 = "255.255.255.0";
	public final String lhn_str_691 = "255.255.255.255";
	public final String lhn_str_692 = "255.255.255.252";
	public final String lhn_str_693 = "255.255.255.248";
	public final String lhn_str_694 = "255.255.255.240";
	public final String lhn_str_695 = "255.255.255.224";
	public final String lhn_str_696 = "255.255.255.192";
	public final String lhn_str_697 = "255.255.255.128";
	public final String lhn_str_698 = "255.255.255.0";
	public final String lhn_str_699 = "255.255.254.0";
	public final String lhn_str_700 = "255.255.252.0";
	public final String lhn_str_701 = "255.255.248.0";
	public final String lhn_str_702 = "255.255.240.0";
	public final String lhn_str_703 = "255.255.224.0";
	public final String lhn_str_704 = "255.255.192.0";
	public final String lhn_str_705 = "255.255.128.0";
	public final String lhn_str_706 = "255.255.0.0";
	public final String lhn_str_707 = "255.254.0.0";
	public final String lhn_str_708 = "255.252.0.0";
	public final String lhn_str_709 = "255.248.0.0";
	public final String lhn_str_710 = "255.240.0.0";
	public final String lhn_str_711 = "255.224.0.0";
	public final String lhn_str_712 = "255.192.0.0";
	public final String lhn_str_713 = "255.128.0.0";
	public final String lhn_str_714 = "255.0.0.0";
	public final String lhn_str_715 = "254.0.0.0";
	public final String lhn_str_716 = "252.0.0.0";
	public final String lhn_str_717 = "248.0.0.0";
	public final String lhn_str_718 = "240.0.0.0";
	public final String lhn_str_719 = "224.0.0.0";
	public final String lhn_str_720 = "192.0.0.0";
	public final String lhn_str_721 = "128.0.0.0";
	public final String lhn_str_722 = "0.0.0.0";
	public final String lhn_str_912 = "xxxx";
	/**
	 * Three message header tags, each ending in a version suffix after ":ver".
	 */
	public final String lhn_str_794 = "NSMReply:ver0.01";
	public final String lhn_str_795 = "NSMAlert:ver0.01";
	public final String lhn_str_796 = "DrvReply:ver0.02";
	/**
	 * Ends in "because " so that the reason follows after a space. The later UDPListen and
	 * UDPSearch messages follow the same form.
	 */
	public final String lhn_str_797 = "UDPListen : creating a UDP socket failed because ";
	/**
	 * A string of one NUL character, char 0. String.trim strips characters with codes at or below
	 * a space, NUL included, so trimming a text that ends in it removes it. The other "\0" fields
	 * hold the same single character.
	 */
	public final String lhn_str_575 = "\0";
	public final String lhn_str_576 = "\0";
	public final String lhn_str_577 = "13838";
	public final String lhn_str_5648 = "\0";
	public final String lhn_str_23 = "CD:FE:5B:91:42:A";
	public final String lhn_str_830 = "\0";
	public final String lhn_str_25 = "block";
	public final String lhn_str_831 = "\0";
	public final String lhn_str_836 = "\0";
	public final String lhn_str_891 = "\0";
	public final String lhn_str_892 = "\0";
	public final String lhn_str_929 = "\0";
	public final String lhn_str_24 = "9.9.99.9999.9";
	public final String lhn_str_1030 = "\0";
	public final String lhn_str_1052 = "\0";
	public final String lhn_str_1059 = "\0";
	public final String lhn_str_1592 = "\0";
	public final String lhn_str_1593 = "\0";
	public final String lhn_str_1594 = "FALSE";
	public final String lhn_str_5649 = "\0";
	/**
	 * Labels ending in " = ", so that a value follows after the space.
	 */
	public final String lhn_str_798 = "Data buff = ";
	public final String lhn_str_799 = "port = ";
	public final String lhn_str_800 = "UDPListen : Getting a UDP packet failed because ";
	/**
	 * Joined as "Bad software version from " + host + ", <" + v + ">", which yields a single line
	 * of text with the version in angle brackets.
	 */
	public final String lhn_str_801 = "Bad software version from ";
	public final String lhn_str_886 = ", <";
	public final String lhn_str_1111 = ">";
	public final String lhn_str_802 = "RAID UDP message problem ";
	/**
	 * Takes values after it, separated by the two ", " fields, which gives "... do not match for
	 * a, b, c".
	 */
	public final String lhn_str_803 = "Management group and Manager port do not match for ";
	public final String lhn_str_887 = ", ";
	public final String lhn_str_1112 = ", ";
	public final String lhn_str_804 = "true";
	public final String lhn_str_805 = "Reply or Alert Message from ";
	/**
	 * Labels number the fields of a reply or alert from 0 to 14. Single digits are padded with an
	 * extra space so the dashes line up: "0  - " against "10 - ". Positions 1 and 7 read "not
	 * used".
	 */
	public final String lhn_str_806 = "0  - messageType ";
	public final String lhn_str_807 = "1  - not used";
	public final String lhn_str_808 = "2  - portNum ";
	public final String lhn_str_809 = "3  - sn ";
	public final String lhn_str_810 = "4  - storageMode ";
	public final String lhn_str_811 = "5  - hostName ";
	public final String lhn_str_812 = "6  - raidStatus ";
	public final String lhn_str_813 = "7  - not used";
	public final String lhn_str_814 = "8  - raidConfig ";
	public final String lhn_str_815 = "9  - NsmVersion ";
	public final String lhn_str_816 = "10 - alertString ";
	public final String lhn_str_817 = "11 - sysID ";
	public final String lhn_str_818 = "12 - DBManagerPort ";
	public final String lhn_str_819 = "13 - modelName ";
	public final String lhn_str_820 = "14 - virtualManagerBool ";
	public final String lhn_str_821 = "//////////////////////////////////////////////////////////////////////////";
	/**
	 * Heading for a message, with ", data buff = " joining the data after the sender.
	 */
	public final String lhn_str_822 = "DRV message from ";
	public final String lhn_str_888 = ", data buff = ";
	/**
	 * Labels number six fields from 0 to 5. A tab field and a space field sit between labels 3 and
	 * 4.
	 */
	public final String lhn_str_1404 = "0  - messageType ";
	public final String lhn_str_1405 = "1  - hostname ";
	public final String lhn_str_1406 = "2  - hash ";
	public final String lhn_str_1407 = "3  - volList ";
	public final String lhn_str_1430 = "	";
	public final String lhn_str_1431 = " ";
	public final String lhn_str_1408 = "4  - version ";
	public final String lhn_str_1409 = "5  - type ";
	public final String lhn_str_1411 = "//////////////////////////////////////////////////////////////////////////";
	/**
	 * Request header tag, then socket messages ending in "because " or " because " so that a
	 * reason can follow.
	 */
	public final String lhn_str_902 = "NSMRequest:ver0.01";
	public final String lhn_str_903 = "UDPSearch : Creating a Datagram Socket failed because ";
	public final String lhn_str_904 = "UDPSearch : Problem in GetBroadcastAddr() with ";
	public final String lhn_str_1352 = " because ";
	public final String lhn_str_905 = "\0";
	public final String lhn_str_1116 = "\0";
	public final String lhn_str_1600 = "_";
	/**
	 * Button texts "OK" and "CANCEL" appear in many pairs of fields, each with a separate "/"
	 * field.
	 */
	public final String lhn_str_1640 = "OK";
	public final String lhn_str_1641 = "CANCEL";
	public final String lhn_str_1601 = "/";
	/**
	 * The IPv4 loopback address.
	 */
	public final String lhn_str_676 = "127.0.0.1";
	public final String lhn_str_1642 = "OK";
	public final String lhn_str_1644 = "CANCEL";
	public final String lhn_str_1602 = "/";
	public final String lhn_str_1645 = "OK";
	public final String lhn_str_1646 = "CANCEL";
	public final String lhn_str_1623 = "/";
	public final String lhn_str_1624 = "/";
	public final String lhn_str_1647 = "OK";
	public final String lhn_str_1648 = "CANCEL";
	public final String lhn_str_1625 = "/";
	public final String lhn_str_677 = "The install failed because ";
	public final String lhn_str_678 = "The install failed because ";
	public final String lhn_str_680 = "Invalid streamRecord object received.";
	public final String lhn_str_824 = "Error caught monitoring upgrade. ";
	public final String lhn_str_823 = "reboot";
	/**
	 * "JTree.lineStyle" is the client property key that Swing's Metal tree reads, and "None" is
	 * one of its accepted values, hiding the lines between nodes.
	 */
	public final String lhn_str_1626 = "JTree.lineStyle";
	public final String lhn_str_1627 = "None";
	public final String lhn_str_1628 = "\n\n";
	public final String lhn_str_32 = "OK";
	public final String lhn_str_1631 = "CANCEL";
	public final String lhn_str_1632 = "OK";
	public final String lhn_str_1633 = "CANCEL";
	/**
	 * A Swing label or button whose text starts with <html> renders it as HTML. Opening text +
	 * "Name" + closing text shows Name underlined in normal weight.
	 */
	public final String lhn_str_1635 = "<html><div style=\"font-weight:normal\"><u>";
	public final String lhn_str_1636 = "</u></div></html>";
	public final String lhn_str_72 = "equals method in tableInfoForRC - tried to compare non tableInfoForRC class!";
	public final String lhn_str_1637 = " / ";
	public final String lhn_str_1638 = " / ";
	/**
	 * A DecimalFormat pattern with up to two fraction digits, so 3.14159 prints as "3.14" and 120
	 * as "120".
	 */
	public final String lhn_str_74 = "###.##";
	public final String lhn_str_865 = "0";
	public final String lhn_str_75 = "x";
	/**
	 * Lookup failure messages. Those built from auth_grp take its value once, at construction, in
	 * the same way as the earlier ones.
	 */
	public final String lhn_str_1540 = "Management group does not exist.";
	public final String lhn_str_1541 = "Unable to find volume.";
	public final String lhn_str_1542 = "Not of type stack.";
	public final String lhn_str_1543 ="Unable to find "+ Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp+ ".";
	public final String lhn_str_1544 = "Unable to find volume ACL.";
	public final String lhn_str_1545 = "Management group does not exist.";
	public final String lhn_str_1546 ="Unable to find "+ Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp+ " ID.";
	public final String lhn_str_1547 ="Unable to find "+ Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp+ " in global database.";
	public final String lhn_str_1374 = "1832EF9A84C71943";
	public final String lhn_str_1375 = "EmptySnapShot";
	public final String lhn_str_1376 = "EmptySnapShot";
	public final String lhn_str_68 = "off";
	public final String lhn_str_1639 = "Management Group Metadata 5.1";
	public final String lhn_str_70 = "volume";
	public final String lhn_str_71 = "snapshot";
	public final String lhn_str_1649 = "OK";
	public final String lhn_str_1650 = "CANCEL";
	/**
	 * Message for adding to a layout with a constraint of the wrong type.
	 */
	public final String lhn_str_53 = "cannot add to LhnGridLayout: constraint must be a GridBagConstraint";
	public final String lhn_str_50 = "Non local LhnDnDData";
	/**
	 * Fully qualified class names in com.selrenor.scc.scc_display given as text. The compiler does
	 * not check them, so renaming or moving either class leaves these texts out of date.
	 */
	public final String lhn_str_54 = "com.selrenor.scc.scc_display.snapshotGraphItem";
	public final String lhn_str_55 = "com.selrenor.scc.scc_display.snapshotGraphItem";
	public final String lhn_str_1372 = " DRAWN";
	public final String lhn_str_56 = "dirn = ";
	public final String lhn_str_57 = "dirn = ";
	public final String lhn_str_52 = "com.selrenor.scc.scc_display.nsmGraphItem";
	public final String lhn_str_1651 = "OK";
	public final String lhn_str_1652 = "CANCEL";
	public final String lhn_str_1470 = "Cluster does not seem to exist.";
	public final String lhn_str_1471 = "Cluster does not seem to exist.";
	/**
	 * Uses the Auth_grp field rather than auth_grp because the value opens the sentence: for a
	 * value X it reads "X does not seem to exist.".
	 */
	public final String lhn_str_1472 = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auth_grp+ " does not seem to exist.";
	public final String lhn_str_1473 = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auth_grp+ " does not seem to exist.";
	/**
	 * Many equal volume and snapshot messages follow, each in its own field. Rewording one message
	 * means changing every field that holds it.
	 */
	public final String lhn_str_1474 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1475 = "Volume is not a stack type.";
	public final String lhn_str_1476 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1477 = "Volume is not a stack type.";
	public final String lhn_str_1478 =Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auth_grp+ " does not seem to exist.";
	public final String lhn_str_1479 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1480 = "Volume is not a stack type.";
	public final String lhn_str_1481 = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auth_grp+ " does not seem to exist.";
	public final String lhn_str_1482 = "Cluster does not seem to exist.";
	public final String lhn_str_1483 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1484 = "Volume is not a stack type.";
	public final String lhn_str_1485 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1486 = "Volume is not a stack type.";
	public final String lhn_str_1487 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1488 = "Volume is not a stack type.";
	public final String lhn_str_1489 = "Snapshot does not seem to exist.";
	public final String lhn_str_1490 = "Snapshot is not a stack type.";
	public final String lhn_str_1491 = "Snapshot does not seem to exist.";
	public final String lhn_str_1492 = "Snapshot is not a stack type.";
	public final String lhn_str_1493 = "Snapshot does not seem to exist.";
	public final String lhn_str_1494 = "Snapshot is not a stack type.";
	public final String lhn_str_1495 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1496 = "Volume is not a stack type.";
	public final String lhn_str_1497 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1498 = "Volume is not a stack type.";
	public final String lhn_str_1499 = "Scheduled snapshot does not seem to exist.";
	public final String lhn_str_1500 = "This schedule is not a scheduled snapshot";
	public final String lhn_str_1501 = "Scheduled snapshot does not seem to exist.";
	public final String lhn_str_1502 = "This schedule is not a scheduled snapshot";
	public final String lhn_str_1503 = "Need a snapshot or a volume.";
	public final String lhn_str_7054 = "Need a snapshot.";
	public final String lhn_str_1504 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1505 = "Volume is not a stack type.";
	public final String lhn_str_1506 = "You can only create a remote snapshot of a snapshot.";
	public final String lhn_str_1507 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1508 = "Volume is not a stack type.";
	public final String lhn_str_1509 = "You can only create a remote snapshot of a volume.";
	public final String lhn_str_1510 = "This is a remote volume. You must change it to a primary volume before you can use it as the source of a remote snapshot.";
	public final String lhn_str_1511 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1512 = "Volume is not a stack type.";
	public final String lhn_str_1513 = "You can only cancel a remote snapshot on a snapshot.";
	public final String lhn_str_1514 = "This is not a remote snapshot. You can only cancel snapshots that are remote and have not completed copying.";
	public final String lhn_str_1515 = "Copying of data to this remote snapshot has already completed. You can only cancel a remote snapshot that has not completed.";
	public final String lhn_str_1516 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1517 = "Volume is not a stack type.";
	public final String lhn_str_1519 = "This volume is already a primary volume. Only remote volumes can be made into primary volumes.";
	public final String lhn_str_1520 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1521 = "Volume is not a stack type.";
	public final String lhn_str_1522 = "Select an existing volume to make remote.";
	public final String lhn_str_1523 = "This volume is already a remote volume. Only primary volumes can be made into remote volumes.";
	public final String lhn_str_1524 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1525 = "Volume is not a stack type.";
	public final String lhn_str_1526 = "Scheduled remote snapshot does not seem to exist.";
	public final String lhn_str_1527 = "This schedule is not a scheduled remote snapshot.";
	public final String lhn_str_1528 = "This scheduled remote snapshot is not a primary schedule.";
	public final String lhn_str_1529 = "Volume does not seem to exist. You must be logged into the management group which contains this volume.";
	public final String lhn_str_1530 = "Volume is not a stack type.";
	public final String lhn_str_1531 = "Scheduled remote snapshot does not seem to exist.";
	/**
	 * Yes-or-no questions for when only one side of a schedule pair was found.
	 */
	public final String lhn_str_1532 = "The matching remote schedule was not found. Do you want to continue and only delete the primary schedule?";
	public final String lhn_str_1533 = "The matching primary schedule was not found. Do you want to continue and only delete the remote schedule?";
	public final String lhn_str_1534 = "This schedule is not a scheduled remote snapshot.";
	public final String lhn_str_1535 = "Could not find any valid IPs to contact.";
	public final String lhn_str_0 = "	";
	/**
	 * Built at construction from gui_name, so for a value X it reads "X Started", and the Quit
	 * line below reads "X Quit".
	 */
	public final String lhn_str_26 = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name+" Started";
	public final String lhn_str_249 = ", ";
	public final String lhn_str_27 = "//////////////////////////////////////////////////////////////////////////";
	public final String lhn_str_28 = "volume";
	public final String lhn_str_29 = "OnlineHelp.hs";
	public final String lhn_str_30 = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name+" Quit";
	public final String lhn_str_31 = "//////////////////////////////////////////////////////////////////////////";
	/**
	 * A bare file name that resolves against the working directory when used as a java.io.File
	 * path.
	 */
	public final String lhn_str_1653 = "sim_connections.txt";
	/**
	 * "The " + X + " did not receive the version message from the manager. You will be logged
	 * out." wraps one noun. The same pair appears again further down.
	 */
	public final String lhn_str_1536 = "The ";
	public final String lhn_str_1538 = " did not receive the version message from the manager. You will be logged out.";
	/**
	 * Joined as "Pending changed from " + a + " to " + b. The banner after it names the step where
	 * the change was seen.
	 */
	public final String lhn_str_36 = "Pending changed from ";
	public final String lhn_str_1348 = " to ";
	public final String lhn_str_37 = "///////////////////////// pending change deliverGlobal //////////////////////////////////";
	public final String lhn_str_38 = "0.0.0.";
	public final String lhn_str_39 = "9.9.99.9999.9";
	public final String lhn_str_40 = "block";
	public final String lhn_str_41 = "Saniq global message received from ";
	public final String lhn_str_3052 = "/";
	/**
	 * Result pieces that repeat the wording of the earlier result message fields. Their heading
	 * adds "(fake)", which is what tells the two outputs apart.
	 */
	public final String lhn_str_42 = "Operation Result message (fake)";
	public final String lhn_str_43 = "Request number was ";
	public final String lhn_str_44 = " Result (";
	public final String lhn_str_59 = ")";
	public final String lhn_str_45 = "    Failue message from saniq...";
	public final String lhn_str_46 = "    ";
	public final String lhn_str_47 = "///////////////////////// saniq end for ";
	public final String lhn_str_3232 = "/";
	public final String lhn_str_60 = " //////////////////////////////////";
	public final String lhn_str_48 = "Pending changed from ";
	public final String lhn_str_1349 = " to ";
	public final String lhn_str_49 = "///////////////////////// pending change deliverOpResult //////////////////////////////////";
    public final String lhn_str_1537 = "The ";
    public final String lhn_str_1539 = " did not receive the version message from the manager. You will be logged out.";
	/**
	 * Twenty texts numbered 01 to 20 in the same order as fields lhn_str_1603 to lhn_str_1622. The
	 * two-digit numbers keep text order equal to numeric order.
	 */
	public final String lhn_str_1603 = "asdasdads 01";
	public final String lhn_str_1604 = "asdasdads 02";
	public final String lhn_str_1605 = "asdasdads 03";
	public final String lhn_str_1606 = "asdasdads 04";
	public final String lhn_str_1607 = "asdasdads 05";
	public final String lhn_str_1608 = "asdasdads 06";
	public final String lhn_str_1609 = "asdasdads 07";
	public final String lhn_str_1610 = "asdasdads 08";
	public final String lhn_str_1611 = "asdasdads 09";
	public final String lhn_str_1612 = "asdasdads 10";
	public final String lhn_str_1613 = "asdasdads 11";
	public final String lhn_str_1614 = "asdasdads 12";
	public final String lhn_str_1615 = "asdasdads 13";
	public final String lhn_str_1616 = "asdasdads 14";
	public final String lhn_str_1617 = "asdasdads 15";
	public final String lhn_str_1618 = "asdasdads 16";
	public final String lhn_str_1619 = "asdasdads 17";
	public final String lhn_str_1620 = "asdasdads 18";
	public final String lhn_str_1621 = "asdasdads 19";
	public final String lhn_str_1622 = "asdasdads 20";
	public final String lhn_str_35 = "equals method in unique_Id_Base - tried to compare non unique_Id_Base class!";

	// messages the user sees when a dialog is opened for an object without its id, or for an id
	// the group does not hold; their texts come from the message bundle
	public final String internal_error_no_id = ApplicationMessages.getString("SystemStringRes.internal_error_no_id");
	/**
	 * Both keys are looked up while the constructor runs, so their texts are read once, when the
	 * single instance is built, and kept for as long as it lives.
	 */
	public final String internal_error_no_object = ApplicationMessages.getString("SystemStringRes.internal_error_no_object");
}
