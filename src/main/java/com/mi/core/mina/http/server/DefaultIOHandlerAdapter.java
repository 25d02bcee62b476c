/*
 * Fallback HTTP handler: every incoming message, whatever it holds, gets a 200 text/plain reply
 * "MINA HTTP SERVER OK", and the session closes once that write completes. A session that sits
 * idle in both directions for 60 seconds, or that raises an exception, is closed after its pending
 * writes flush.
 */
package com.mi.core.mina.http.server;

import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * 默认的IOHandlerAdapter
 */
public class DefaultIOHandlerAdapter extends IoHandlerAdapter {

    public void sessionOpened(IoSession session) {
        session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, 60);
    }

    public void messageReceived(IoSession session, Object message) {
        
        HttpResponseMessage response = new HttpResponseMessage();
        response.setContentType("text/plain");
        response.setResponseCode(200);
        response.appendBody("MINA HTTP SERVER OK");
        if (response != null) {
            session.write(response).addListener(IoFutureListener.CLOSE);
        }

    }

    public void sessionIdle(IoSession session, IdleStatus status) {
        session.close(false);
    }

    public void exceptionCaught(IoSession session, Throwable cause) {
        session.close(false);
    }
}
