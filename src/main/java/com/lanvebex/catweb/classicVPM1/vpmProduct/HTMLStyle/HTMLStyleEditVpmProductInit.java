package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

/**
 * The view of EditVpmProduct when it opens (or after Cancel): the object's properties and the commands
 */
public class HTMLStyleEditVpmProductInit extends HTMLStyleEditVpmProduct
{
}
