/*
 * Holds constant integer arrays whose lengths match their names, from one entry in attrsSingle to
 * ten in attrsDecade.
 */
package app.storage;

public final class StyleIds {

    /**
     * final fixes only the array reference; the elements stay writable, so a write by any caller
     * changes what every other reader sees.
     */
    public static final int[] attrsPair = new int [] {
        0x7f0400c5, 0x7f04018e
    };

    public static final int[] attrsQuad = new int [] {
        0x010100e0, 0x01010129, 0x010103a5, 0x7f0400cd
    };

    public static final int[] attrsDecade = new int [] {
        0x7f040190, 0x7f040191, 0x7f040192, 0x7f040193, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197,
        0x7f040198, 0x7f040199
    };

    public static final int[] attrsSingle = new int [] {
        0x7f04018f
    };

    public static final int[] attrsOctet = new int [] {
        0x7f040031, 0x7f0400c6, 0x7f0400ce, 0x7f040100, 0x7f0401a2, 0x7f0401a4, 0x7f0401bf, 0x7f0401cd
    };

    public static final int[] attrsTriple = new int [] {
        0x7f04009a, 0x7f0401d4, 0x7f04025c
    };

}
