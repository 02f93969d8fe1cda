// Stand-in for OpenInstall's install data (install attribution is not rebuilt).
package com.fm.openinstall.model

class AppData(var channel: String = "", var data: String = "")
