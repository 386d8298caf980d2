/*
 * Builds an NIO selector-based Netty event loop group from a thread count and an executor. A null
 * count throws on unboxing, and zero picks Netty's default count.
 */
package app.netty.channel;

import com.hivemq.client.internal.shaded.io.netty.channel.EventLoopGroup;
import com.hivemq.client.internal.shaded.io.netty.channel.nio.NioEventLoopGroup;

import java.util.concurrent.Executor;
import java.util.function.BiFunction;

public final class NioEventLoopGroupFactory implements BiFunction<Integer, Executor, EventLoopGroup> {
  @Override
  public EventLoopGroup apply(Integer numThreads, Executor executor) {
    return new NioEventLoopGroup(numThreads.intValue(), executor);
  }
}
