/*
 * Outcome of a run of before or after processors: code 0 with a success message, or code 1 with
 * the last failure's exception and message, plus a stop flag that is set when a failing field asks
 * the run to halt.
 */
package com.renletro.framework.commonquery.proc;

public final class ProcessResult
{
  private String message;
  private Exception exception;
  /**
   * stop stays false and code stays 0 until ProcessorRunner sets them.
   */
  private boolean stop = false;

  private int code = 0;

  public final void setCode(int code) {
    this.code = code;
  }

  public final void setException(Exception exception) {
    this.exception = exception;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  public final void setStop(boolean stop) {
    this.stop = stop;
  }

  public final boolean isStop() {
    return this.stop;
  }

  public final int getCode() {
    return this.code;
  }

  public final String getMessage() {
    return this.message;
  }

  public final Exception getException() {
    return this.exception;
  }
}
