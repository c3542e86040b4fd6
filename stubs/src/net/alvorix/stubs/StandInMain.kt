// Stand-in for the program's server: starts it on the port given as the first argument (default 8787).
package net.alvorix.stubs

fun main(args: Array<String>) {
    val server = StandInServer.start(args.getOrNull(0)?.toInt() ?: 8787)
    println(server.baseUrl)
}
