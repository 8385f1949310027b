package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph response, which the callers only receive.
 */
public class Response
{
}
