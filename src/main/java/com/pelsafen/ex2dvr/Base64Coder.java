package com.pelsafen.ex2dvr;

/**
 * Base64 of "user:pass" for HTTP Basic auth: the same encoding as Base64CoderPush.
 */
public class Base64Coder extends Base64CoderPush
{
}
