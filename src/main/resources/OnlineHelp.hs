<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- The help set that ExternalHelp finds with HelpSet.findHelpSet(loader, "OnlineHelp.hs", locale). -->
<helpset version="2.0">
  <title>Online Help</title>
  <maps>
    <homeID>WelcomeConsole</homeID>
    <mapref location="OnlineHelp/Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>OnlineHelp/TOC.xml</data>
  </view>
</helpset>
