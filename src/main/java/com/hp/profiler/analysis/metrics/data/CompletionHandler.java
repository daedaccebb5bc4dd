/*
 * On any message, marks the owning ReaderView finished, then refreshes its session and reports the
 * message as handled.
 */
package com.hp.profiler.analysis.metrics.data;

import com.hp.profiler.analysis.transport.MessageHandler;

class CompletionHandler extends MessageHandler
{
  final ReaderView owner;

  CompletionHandler(ReaderView readerview, String s)
  {
    super(s);
    owner = readerview;
  }

  @Override
  public boolean handle(long l, String s)
  {
    owner.finish();
    ReaderView.sessionOf(owner).refresh();
    return true;
  }
}
