package com.dalvevex.arbstandard;

/**
 * Key holder of the stored text encoding; the encoding itself is ArbTextAES.
 */
public class ArbAES {
}
