/*
 * Runs a static call chosen by taskId: 0 runs the TCP server loop through
 * TcpNioActivity.runTcpServer and blocks the thread, 1 calls AbstractExternalProcessParser.a(),
 * and any other value calls ProcessUtils.a().
 */
package com.galrenex.sdk.socket.channel.kit.test;

import org.apache.tika.parser.AbstractExternalProcessParser;
import org.apache.tika.utils.ProcessUtils;

public final class ThreadTaskRunnable implements Runnable {
    public final int taskId;

    public ThreadTaskRunnable(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                TcpNioActivity.runTcpServer();
                return;
            case 1:
                AbstractExternalProcessParser.a();
                return;
            default:
                ProcessUtils.a();
                return;
        }
    }
}
