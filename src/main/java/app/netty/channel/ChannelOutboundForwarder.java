/*
 * Static helpers that pass each outbound channel operation on to the next outbound handler in the
 * pipeline through the context. Each reuses the caller's promise, so its completion reflects what
 * later handlers and the transport do. None of them alters its arguments or adds behaviour of its
 * own.
 */
package app.netty.channel;

import com.hivemq.client.internal.netty.DefaultChannelOutboundHandler;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelPromise;

import java.net.SocketAddress;

public abstract class ChannelOutboundForwarder {

  public static void forwardBind(DefaultChannelOutboundHandler handler, ChannelHandlerContext ctx, SocketAddress localAddress,
      ChannelPromise promise) {
    ctx.bind(localAddress, promise);
  }

  public static void forwardConnect(DefaultChannelOutboundHandler handler, ChannelHandlerContext ctx,
      SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) {
    ctx.connect(remoteAddress, localAddress, promise);
  }

  public static void forwardDisconnect(DefaultChannelOutboundHandler handler, ChannelHandlerContext ctx, ChannelPromise promise) {
    ctx.disconnect(promise);
  }

  public static void forwardClose(DefaultChannelOutboundHandler handler, ChannelHandlerContext ctx, ChannelPromise promise) {
    ctx.close(promise);
  }

  public static void forwardDeregister(DefaultChannelOutboundHandler handler, ChannelHandlerContext ctx, ChannelPromise promise) {
    ctx.deregister(promise);
  }

  /**
   * Requests more inbound data; Netty's read request has no promise, so there is no completion to
   * report.
   */
  public static void forwardRead(DefaultChannelOutboundHandler handler, ChannelHandlerContext ctx) {
    ctx.read();
  }

  /**
   * Write only queues the message in the pipeline; nothing reaches the transport until a flush,
   * such as forwardFlush, runs.
   */
  public static void forwardWrite(DefaultChannelOutboundHandler handler, ChannelHandlerContext ctx, Object msg,
      ChannelPromise promise) {
    ctx.write(msg, promise);
  }

  public static void forwardFlush(DefaultChannelOutboundHandler handler, ChannelHandlerContext ctx) {
    ctx.flush();
  }
}
