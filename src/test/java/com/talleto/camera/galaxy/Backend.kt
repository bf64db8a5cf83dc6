package com.talleto.camera.galaxy

import server.GalaxyServer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/**
 * The backend stand-in (stubs/server), started once per test JVM. Its port is the one in the
 * system property galaxy.domain when that is set, else 18443; when 18443 is taken (e.g. by another
 * run on this machine) a free port, then galaxy.domain and galaxy.fallbackDomain name it. The trust
 * store and the hosts file (jdk.net.hosts.file, set in the pom) are written first.
 */
object Backend {
    fun start(): Int = synchronized(System.getProperties()) {
        System.getProperty("galaxy.server.port")?.let { return it.toInt() }
        GalaxyServer.ensureCertificates()
        System.getProperty("jdk.net.hosts.file")?.let { GalaxyServer.writeHostsFile(File(it)) }
        val given = System.getProperty("galaxy.domain")?.substringAfterLast(':', "")?.toIntOrNull()
        val server = try {
            GalaxyServer.start(given ?: GalaxyServer.DEFAULT_PORT)
        } catch (e: BindException) {
            if (given != null) throw e
            GalaxyServer.start(0).also {
                System.setProperty("galaxy.domain", "galaxy.test:${it.port}")
                System.setProperty("galaxy.fallbackDomain", "galaxy-backup.test:${it.port}")
            }
        }
        System.setProperty("galaxy.server.port", server.port.toString())
        server.port
    }

    /** Runs block with the given primary and fallback domains, then puts the setting back. */
    fun <T> withDomains(domain: String, fallback: String, block: () -> T): T {
        val saved = listOf("galaxy.domain", "galaxy.fallbackDomain").associateWith { System.getProperty(it) }
        System.setProperty("galaxy.domain", domain)
        System.setProperty("galaxy.fallbackDomain", fallback)
        try {
            return block()
        } finally {
            saved.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
            common.net.domain.ApiDomain.setDebugConfig(common.net.domain.config.DebugConfig(true))
        }
    }

    /** A small PNG as the screens send it: Base64 of the Base64 text of the file. */
    fun upload(): String {
        val img = java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 8) img.setRGB(x, y, if (x < 4) 0xCC3333 else 0x3366CC)
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
        val once = java.util.Base64.getEncoder().encodeToString(png)
        return java.util.Base64.getEncoder().encodeToString(once.toByteArray())
    }

    /**
     * A loopback relay to the backend that holds each connection, counting held down, until gate
     * opens. Answers the relay's port.
     */
    fun relay(held: CountDownLatch, gate: CountDownLatch): Int {
        val listener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            while (true) {
                val client = listener.accept()
                held.countDown()
                gate.await()
                val backend = Socket(InetAddress.getLoopbackAddress(), start())
                pipe(client, backend)
                pipe(backend, client)
            }
        }
        return listener.localPort
    }

    private fun pipe(from: Socket, to: Socket) = thread(isDaemon = true) {
        runCatching { from.getInputStream().copyTo(to.getOutputStream()) }
        runCatching { to.shutdownOutput() }
    }
}
