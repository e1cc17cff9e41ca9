/*
 * Checked exception with an optional detail message, so callers must declare or catch it.
 */
package com.calculator.exeception;

public class InvalidParamException extends Exception
{
   public InvalidParamException() {}

   public InvalidParamException(String detailMessage) {
      super(detailMessage);
   }
}
