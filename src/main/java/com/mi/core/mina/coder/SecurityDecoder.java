/*
 * Answers socket policy-file requests. If the buffered bytes, read as UTF-8, begin with
 * "<policy-file-request/>", it outputs the configured socket_security text followed by a
 * terminating NUL and consumes the whole buffer. Any other input is left unconsumed and reported
 * as needing more data.
 */
package com.mi.core.mina.coder;

import com.mi.core.util.ConfigUtil;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 安全策略文件请求Decoder
 */
public class SecurityDecoder extends CumulativeProtocolDecoder {
    private final String security="<policy-file-request/>";
    @Override
    protected boolean doDecode(IoSession session, IoBuffer in,
            ProtocolDecoderOutput out) throws Exception {
        if(isSecurityRequest(session, in)){
           String s=ConfigUtil.getString("socket_security")+"\0";
           out.write(s);
           // Moving the position to the limit consumes all input; CumulativeProtocolDecoder does
           // not accept a true return when the buffer has not been consumed.
           in.position(in.limit());
           return true;
        }
        return false;
    }
    
    private boolean isSecurityRequest(IoSession session, IoBuffer in){
        String request=getRequest(in);
         if(request!=null){
             return request.startsWith(security);
         }
        return false;
    }
    private String getRequest(IoBuffer in){
       // Copies limit bytes, then sets the position back to 0, so a buffer that does not match is
       // left as if unread.
       byte[] data=new byte[in.limit()];
       in.get(data);
       in.position(0);
       String request=null;
       try{
           request=new String(data,"UTF-8");
       }catch(UnsupportedEncodingException e){
           request=null;
       }
       return request;
    }
}
