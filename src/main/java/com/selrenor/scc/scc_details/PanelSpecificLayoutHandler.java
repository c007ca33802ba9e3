/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.selrenor.scc.scc_details;

public
interface PanelSpecificLayoutHandler
{
}
