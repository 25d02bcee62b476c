/*
 * Configures and starts a MINA NIO acceptor that serves HTTP. Setters inject the port, encoding,
 * acceptor, codec filter, logging filter and handler, and they count only if called before start.
 * start gives any of these still null a default: a new acceptor, a codec from
 * HttpServerProtocolCodecFactory, or DefaultIOHandlerAdapter. It then builds the filter chain and
 * binds. The encoding goes into static fields of HttpRequestDecoder and HttpResponseEncoder, so
 * every HttpServer instance in the JVM shares it.
 */
package com.mi.core.mina.http.server;

import com.mi.core.mina.coder.HttpRequestDecoder;
import com.mi.core.mina.coder.HttpResponseEncoder;
import com.mi.core.mina.coder.HttpServerProtocolCodecFactory;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpServer
 */
public class HttpServer {

    protected static final Logger logger=LoggerFactory.getLogger(HttpServer.class);
    /**
     * Defaults used when no setter is called: port 8080 and UTF-8.
     */
    private int port=8080;
    private String encoding="UTF-8";
    private NioSocketAcceptor acceptor;
    private ProtocolCodecFilter protocolCodecFilter;
    private LoggingFilter loggingFilter;
    private IoHandlerAdapter ioHandlerAdapter;
    /**
     * 启动HTTP服务
     */
    public void start(){
        try{
            if (acceptor == null) {
                acceptor = new NioSocketAcceptor();
            }
            
            HttpRequestDecoder.defaultEncoding = encoding;
            HttpResponseEncoder.defaultEncoding = encoding;
            if (protocolCodecFilter == null) {
                protocolCodecFilter = new ProtocolCodecFilter(new HttpServerProtocolCodecFactory());
            }
            // Calling start() twice on the same acceptor adds a duplicate "protocolFilter" name
            // and throws.
            acceptor.getFilterChain().addLast("protocolFilter", protocolCodecFilter);
            // The logging filter is added after the codec, so it sees decoded requests and
            // response objects rather than raw bytes.
            if (loggingFilter != null) {
                acceptor.getFilterChain().addLast("logger", loggingFilter);
            }
            if(ioHandlerAdapter==null){
                ioHandlerAdapter=new DefaultIOHandlerAdapter();
            }
            // The handler must be set before bind; a MINA acceptor refuses to bind without one.
            acceptor.setHandler(ioHandlerAdapter);
            
            // Binds on every local interface at the chosen port.
            acceptor.bind(new InetSocketAddress(port));
            
            logger.info("Mina HTTP Server now listening on port "+port);
            
        }catch(Exception ex){
            // Startup failures, such as the port already being in use, reach the caller.
            throw new IllegalStateException(ex);
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setAcceptor(NioSocketAcceptor acceptor) {
        this.acceptor = acceptor;
    }

    public void setProtocolCodecFilter(ProtocolCodecFilter protocolCodecFilter) {
        this.protocolCodecFilter = protocolCodecFilter;
    }

    public void setLoggingFilter(LoggingFilter loggingFilter) {
        this.loggingFilter = loggingFilter;
    }
    
    public void setIoHandlerAdapter(IoHandlerAdapter ioHandlerAdapter) {
        this.ioHandlerAdapter = ioHandlerAdapter;
    }

    /**
     * Starts the server with all defaults: port 8080, UTF-8 and DefaultIOHandlerAdapter.
     */
    public static void main(String[] args){
        HttpServer httpServer=new HttpServer();
        httpServer.start();
    }
}
