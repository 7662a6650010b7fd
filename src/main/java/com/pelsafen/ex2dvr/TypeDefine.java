package com.pelsafen.ex2dvr;

/**
 * Names shared by the classes that implement it: the log level that every LOG wrapper passes on.
 */
public interface TypeDefine
{
	enum LL { V, D, I, W, E }
}
