/*
 * Builds an epoll-based Netty event loop group from a thread count and an executor. A null count
 * throws when unboxed, and zero selects Netty's default count.
 */
package app.netty.channel;

import com.hivemq.client.internal.shaded.io.netty.channel.EventLoopGroup;
import com.hivemq.client.internal.shaded.io.netty.channel.epoll.EpollEventLoopGroup;

import java.util.concurrent.Executor;
import java.util.function.BiFunction;

public final class EpollEventLoopGroupFactory implements BiFunction<Integer, Executor, EventLoopGroup> {
  @Override
  public EventLoopGroup apply(Integer numThreads, Executor executor) {
    return new EpollEventLoopGroup(numThreads.intValue(), executor);
  }
}
