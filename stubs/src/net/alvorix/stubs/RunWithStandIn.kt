// Stand-in for the program's server: the README's run command starts it on a free loopback port, then the program pointed at it.
package net.alvorix.stubs

fun main() {
    val server = StandInServer.start()
    System.setProperty("alvorix.apiBaseUrl", server.baseUrl)
    System.setProperty("alvorix.updateFeedUrl", server.baseUrl + "/update/versions.json")
    System.setProperty("alvorix.tileUrl", server.baseUrl + "/tiles")
    net.alvorix.app.desktop.main()
}
