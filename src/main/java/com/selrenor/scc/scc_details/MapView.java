/*
 * Operations of a zoomable, rotatable map view, with selection-mode queries and rebinding to a
 * group's id, system and serial.
 */
package com.selrenor.scc.scc_details;

public interface MapView {

  void zoomIn();

  void zoomOut();

  void magnify();

  void fitToZoom();

  void selectToZoom();

  void rotate();

  boolean isMagnifySelected();

  boolean isSelectToZoomSelected();

  void updateMapView();

  void updateData(String ID, String systemID, String serialNum);

}
