/*
 * Holds the fixed byte values used to build and recognize frames exchanged with a device: marker
 * and identifier bytes, message and status codes, prebuilt command frames and two 256-entry
 * tables. Every field is implicitly public, static and final. Each array field is filled once by
 * one of the static factory methods below when the interface is initialized, so every implementer
 * and reader shares that one array instance. Each factory allocates a zero-filled array and sets
 * only the non-zero offsets, so any offset it leaves out reads as 0x00.
 */
package com.dk.android.impress;

public interface FPConstants {
    // Low level commands
    byte CANCEL_CMD[] = createCancelCmd();
    /**
     * BAUD_RATE and RESET_BAUD_9600 are both 16-byte frames with the same bytes at offsets 0, 1,
     * 3, 4, 10, 11 and 13; they differ only at offsets 6, 7 and 8.
     */
    byte BAUD_RATE[] = createBaudRate();
    byte RESET_BAUD_9600[] = createResetBaud9600();
    /**
     * SAGEM_INIT (22 bytes) and ENROLL_IMG_TEMPL (31 bytes) have the same first 22 bytes except
     * offset 1, which is 0x13 in the first and 0x1C in the second.
     */
    byte SAGEM_INIT[] = createSagemInit();
    byte ENROLL_IMG_TEMPL[] = createEnrollImgTempl();

    // CRC-16 (CCITT) lookup tables: low bytes and high bytes
    byte LOOKUP1[] = createLookup1();
    /**
     * Both tables are indexed by an unsigned byte value from 0 to 255. Java bytes are signed, so a
     * data byte must be masked with 0xFF before it is used as an index; a raw byte such as (byte)
     * 0xC1 is -63 and would throw ArrayIndexOutOfBoundsException. Entries are signed too:
     * lookup1[255] holds -16, which is 0xF0 only after the same mask.
     */
    byte LOOKUP2[] = createLookup2();

    byte STX = 2;
    byte ETX = 3;
    byte DLE = 27;
    /**
     * The casts wrap values above 127 into the signed byte range, so ACK holds -30 and NACK holds
     * -28. An int from InputStream.read(), which lies in 0 to 255, therefore never equals ACK
     * directly; compare (byte) value == ACK or value == (ACK & 0xFF).
     */
    byte ACK = (byte) 226;
    byte NACK = (byte) 228;
    byte PACKET_ID = 97;
    /**
     * As unsigned bytes the four data-packet identifiers are 0xC1, 0x81, 0xA1 and 0xE1; once
     * stored they are all negative, for example FIRST_DATA_PACKET_ID is -63, so the same masking
     * rule as for ACK applies.
     */
    byte FIRST_DATA_PACKET_ID = (byte) 193;
    byte INTER_DATA_PACKET_ID = (byte) 129;
    byte LAST_DATA_PACKET_ID = (byte) 161;
    byte SINGLE_DATA_PACKET_ID = (byte) 225;
    byte ID_ASYNCHRONOUS_MESSAGE = 113;
    /**
     * The five message codes 0x40, 0x01, 0x02, 0x04 and 0x80 are each a distinct single bit, so no
     * two of them share a bit under a bitwise AND.
     */
    byte MESSAGE_CODE_QUALITY_CMD = 64;
    byte MESSAGE_COMMAND_CMD = 1;
    byte MESSAGE_IMAGE_CMD = 2;
    byte MESSAGE_ENROLL_CMD = 4;
    /**
     * Byte.MIN_VALUE is -128, whose bit pattern is 0x80; masking it with 0xFF gives 128.
     */
    byte MESSAGE_DETECT_QUALITY_CMD = Byte.MIN_VALUE;
    /**
     * These status codes are ints running consecutively from 0 to 8, unlike the byte constants
     * around them; a byte holding any of these values widens to the same int, so comparing it with
     * them needs no mask.
     */
    int MORPHO_MOVE_NO_FINGER = 0;
    int MORPHO_MOVE_FINGER_UP = 1;
    int MORPHO_MOVE_FINGER_DOWN = 2;
    int MORPHO_MOVE_FINGER_LEFT = 3;
    int MORPHO_MOVE_FINGER_RIGHT = 4;
    int MORPHO_PRESS_FINGER_HARDER = 5;
    int MORPHO_LATENT = 6;
    int MORPHO_REMOVE_FINGER = 7;
    int MORPHO_FINGER_OK = 8;

    byte ID_EXPORT_IMAGE = 61;
    byte ID_COMPRESSION_NULL = 44;
    /**
     * ILVERR_ERROR is stored as -1, bit pattern 0xFF, while ILV_OK is 0.
     */
    byte ILVERR_ERROR = (byte) 255;
    byte ILV_OK = 0;

    byte FP_ID = 50;


    // Cancel command frame
    static byte[] createCancelCmd() {

        // The frame is three bytes long and only offset 0 is set, so offsets 1 and 2 are 0x00.
        // Each call returns a new array, so calling this factory directly gives an independent
        // frame, while CANCEL_CMD is the single array shared through the interface field.
        byte[] CancelCmd = new byte[0x03];
        CancelCmd[0x00] = 0x70;
        return CancelCmd;
    }

    // Baud rate setup frame
    static byte[] createBaudRate() {

        // Offsets 2, 5, 6, 9, 12, 14 and 15 are never assigned and stay 0x00.
        byte[] BaudRate = new byte[0x10];
        // Values above 0x7F need a cast to byte: (byte) 0xEE is stored as -18 but still goes out
        // as the bit pattern 0xEE.
        BaudRate[0x00] = (byte) 0xEE;
        BaudRate[0x01] = 0x0D;
        BaudRate[0x03] = 0x06;
        BaudRate[0x04] = 0x0A;
        BaudRate[0x07] = (byte) 0xC2;
        BaudRate[0x08] = 0x01;
        BaudRate[0x0A] = 0x08;
        BaudRate[0x0B] = 0x01;
        BaudRate[0x0D] = 0x02;

        return BaudRate;
    }

    // Frame resetting the baud rate to 9600
    static byte[] createResetBaud9600() {

        // Same length and same bytes as createBaudRate except at offsets 6, 7 and 8. Here offset 8
        // is left at 0x00, so offsets 2, 5, 8, 9, 12, 14 and 15 are zero.
        byte[] BaudRate = new byte[0x10];
        BaudRate[0x00] = (byte) 0xEE;
        BaudRate[0x01] = 0x0D;
        BaudRate[0x03] = 0x06;
        BaudRate[0x04] = 0x0A;
        // (byte) 128 wraps to -128, bit pattern 0x80.
        BaudRate[0x06] = (byte) 128;
        BaudRate[0x07] = 0x25;
        BaudRate[0x0A] = 0x08;
        BaudRate[0x0B] = 0x01;
        BaudRate[0x0D] = 0x02;

        return BaudRate;
    }

    // Biometric module init command
    static byte[] createSagemInit() {

        // The frame is 22 bytes long. The assigned offsets are 0, 1, 7, 8, 10 to 12, 14, 18, 19
        // and 21, and every other offset stays 0x00.
        byte[] SagemInit = new byte[0x16];
        SagemInit[0x00] = 0x21;
        SagemInit[0x01] = 0x13;
        SagemInit[0x07] = 0x01;
        SagemInit[0x08] = 0x01;
        // Negative literals such as -1 and -63 need no cast and store the bit patterns 0xFF and
        // 0xC1.
        SagemInit[0x0A] = -1;
        SagemInit[0x0B] = 0x34;
        SagemInit[0x0C] = 0x04;
        SagemInit[0x0E] = -63;
        SagemInit[0x12] = 0x38;
        SagemInit[0x13] = 0x01;
        SagemInit[0x15] = 0x6E;

        return SagemInit;
    }

    // Enroll command requesting image and template
    static byte[] createEnrollImgTempl() {

        // Offsets 0x00 to 0x15 repeat createSagemInit except at offset 1. A change to one of these
        // shared offsets has to be made in both methods, or the two frames no longer match.
        // Offsets 0x16 to 0x1E are then filled beyond that shared part.
        byte[] EnrollTempl = new byte[0x1F];
        EnrollTempl[0x00] = 0x21;
        EnrollTempl[0x01] = 0x1C;
        EnrollTempl[0x07] = 0x01;
        EnrollTempl[0x08] = 0x01;
        EnrollTempl[0x0A] = -1;
        EnrollTempl[0x0B] = 0x34;
        EnrollTempl[0x0C] = 0x04;
        EnrollTempl[0x0E] = -63;
        EnrollTempl[0x12] = 0x38;
        EnrollTempl[0x13] = 0x01;
        EnrollTempl[0x15] = 0x6E;
        // ID_EXPORT_IMAGE is a compile-time constant, so it already holds 61 here. This holds even
        // though ENROLL_IMG_TEMPL, whose initializer calls this method, is declared before it. A
        // field that is not a constant, read at this point, could still hold its zero default.
        EnrollTempl[0x16] = ID_EXPORT_IMAGE;
        // Offsets 0x18, 0x19, 0x1C and 0x1E are never assigned, so the last byte of the 31-byte
        // frame is 0x00.
        EnrollTempl[0x17] = 6;
        EnrollTempl[0x1A] = 62;
        EnrollTempl[0x1B] = 2;
        EnrollTempl[0x1D] = 60;

        return EnrollTempl;
    }

    /**
     * Builds the table stored in LOOKUP1 by assigning each non-zero entry as a literal into a
     * fresh zero-filled 256-byte array; index 0 is never assigned and so stays 0. The literals are
     * signed bytes, so the -124 at index 4 is 0x84 when read unsigned.
     */
    static byte[] createLookup1() {
        // The length must stay 256 so that every masked byte value from 0 to 255 has a slot.
        byte[] lookup1 = new byte[256];
        lookup1[1] = 33;
        lookup1[2] = 66;
        lookup1[3] = 99;
        lookup1[4] = -124;
        lookup1[5] = -91;
        lookup1[6] = -58;
        lookup1[7] = -25;
        lookup1[8] = 8;
        lookup1[9] = 41;
        lookup1[10] = 74;
        lookup1[11] = 107;
        lookup1[12] = -116;
        lookup1[13] = -83;
        lookup1[14] = -50;
        lookup1[15] = -17;
        lookup1[16] = 49;
        lookup1[17] = 16;
        lookup1[18] = 115;
        lookup1[19] = 82;
        lookup1[20] = -75;
        lookup1[21] = -108;
        lookup1[22] = -9;
        lookup1[23] = -42;
        lookup1[24] = 57;
        lookup1[25] = 24;
        lookup1[26] = 123;
        lookup1[27] = 90;
        lookup1[28] = -67;
        lookup1[29] = -100;
        lookup1[30] = -1;
        lookup1[31] = -34;
        lookup1[32] = 98;
        lookup1[33] = 67;
        lookup1[34] = 32;
        lookup1[35] = 1;
        lookup1[36] = -26;
        lookup1[37] = -57;
        lookup1[38] = -92;
        lookup1[39] = -123;
        lookup1[40] = 106;
        lookup1[41] = 75;
        lookup1[42] = 40;
        lookup1[43] = 9;
        lookup1[44] = -18;
        lookup1[45] = -49;
        lookup1[46] = -84;
        lookup1[47] = -115;
        lookup1[48] = 83;
        lookup1[49] = 114;
        lookup1[50] = 17;
        lookup1[51] = 48;
        lookup1[52] = -41;
        lookup1[53] = -10;
        lookup1[54] = -107;
        lookup1[55] = -76;
        lookup1[56] = 91;
        lookup1[57] = 122;
        lookup1[58] = 25;
        lookup1[59] = 56;
        lookup1[60] = -33;
        lookup1[61] = -2;
        lookup1[62] = -99;
        lookup1[63] = -68;
        lookup1[64] = -60;
        lookup1[65] = -27;
        lookup1[66] = -122;
        lookup1[67] = -89;
        lookup1[68] = 64;
        lookup1[69] = 97;
        lookup1[70] = 2;
        lookup1[71] = 35;
        lookup1[72] = -52;
        lookup1[73] = -19;
        lookup1[74] = -114;
        lookup1[75] = -81;
        lookup1[76] = 72;
        lookup1[77] = 105;
        lookup1[78] = 10;
        lookup1[79] = 43;
        lookup1[80] = -11;
        lookup1[81] = -44;
        lookup1[82] = -73;
        lookup1[83] = -106;
        lookup1[84] = 113;
        lookup1[85] = 80;
        lookup1[86] = 51;
        lookup1[87] = 18;
        lookup1[88] = -3;
        lookup1[89] = -36;
        lookup1[90] = -65;
        lookup1[91] = -98;
        lookup1[92] = 121;
        lookup1[93] = 88;
        lookup1[94] = 59;
        lookup1[95] = 26;
        lookup1[96] = -90;
        lookup1[97] = -121;
        lookup1[98] = -28;
        lookup1[99] = -59;
        lookup1[100] = 34;
        lookup1[101] = 3;
        lookup1[102] = 96;
        lookup1[103] = 65;
        lookup1[104] = -82;
        lookup1[105] = -113;
        lookup1[106] = -20;
        lookup1[107] = -51;
        lookup1[108] = 42;
        lookup1[109] = 11;
        lookup1[110] = 104;
        lookup1[111] = 73;
        lookup1[112] = -105;
        lookup1[113] = -74;
        lookup1[114] = -43;
        lookup1[115] = -12;
        lookup1[116] = 19;
        lookup1[117] = 50;
        lookup1[118] = 81;
        lookup1[119] = 112;
        lookup1[120] = -97;
        lookup1[121] = -66;
        lookup1[122] = -35;
        lookup1[123] = -4;
        lookup1[124] = 27;
        lookup1[125] = 58;
        lookup1[126] = 89;
        lookup1[127] = 120;
        lookup1[128] = -120;
        lookup1[129] = -87;
        lookup1[130] = -54;
        lookup1[131] = -21;
        lookup1[132] = 12;
        lookup1[133] = 45;
        lookup1[134] = 78;
        lookup1[135] = 111;
        lookup1[136] = -128;
        lookup1[137] = -95;
        lookup1[138] = -62;
        lookup1[139] = -29;
        lookup1[140] = 4;
        lookup1[141] = 37;
        lookup1[142] = 70;
        lookup1[143] = 103;
        lookup1[144] = -71;
        lookup1[145] = -104;
        lookup1[146] = -5;
        lookup1[147] = -38;
        lookup1[148] = 61;
        lookup1[149] = 28;
        lookup1[150] = 127;
        lookup1[151] = 94;
        lookup1[152] = -79;
        lookup1[153] = -112;
        lookup1[154] = -13;
        lookup1[155] = -46;
        lookup1[156] = 53;
        lookup1[157] = 20;
        lookup1[158] = 119;
        lookup1[159] = 86;
        lookup1[160] = -22;
        lookup1[161] = -53;
        lookup1[162] = -88;
        lookup1[163] = -119;
        lookup1[164] = 110;
        lookup1[165] = 79;
        lookup1[166] = 44;
        lookup1[167] = 13;
        lookup1[168] = -30;
        lookup1[169] = -61;
        lookup1[170] = -96;
        lookup1[171] = -127;
        lookup1[172] = 102;
        lookup1[173] = 71;
        lookup1[174] = 36;
        lookup1[175] = 5;
        lookup1[176] = -37;
        lookup1[177] = -6;
        lookup1[178] = -103;
        lookup1[179] = -72;
        lookup1[180] = 95;
        lookup1[181] = 126;
        lookup1[182] = 29;
        lookup1[183] = 60;
        lookup1[184] = -45;
        lookup1[185] = -14;
        lookup1[186] = -111;
        lookup1[187] = -80;
        lookup1[188] = 87;
        lookup1[189] = 118;
        lookup1[190] = 21;
        lookup1[191] = 52;
        lookup1[192] = 76;
        lookup1[193] = 109;
        lookup1[194] = 14;
        lookup1[195] = 47;
        lookup1[196] = -56;
        lookup1[197] = -23;
        lookup1[198] = -118;
        lookup1[199] = -85;
        lookup1[200] = 68;
        lookup1[201] = 101;
        lookup1[202] = 6;
        lookup1[203] = 39;
        lookup1[204] = -64;
        lookup1[205] = -31;
        lookup1[206] = -126;
        lookup1[207] = -93;
        lookup1[208] = 125;
        lookup1[209] = 92;
        lookup1[210] = 63;
        lookup1[211] = 30;
        lookup1[212] = -7;
        lookup1[213] = -40;
        lookup1[214] = -69;
        lookup1[215] = -102;
        lookup1[216] = 117;
        lookup1[217] = 84;
        lookup1[218] = 55;
        lookup1[219] = 22;
        lookup1[220] = -15;
        lookup1[221] = -48;
        lookup1[222] = -77;
        lookup1[223] = -110;
        lookup1[224] = 46;
        lookup1[225] = 15;
        lookup1[226] = 108;
        lookup1[227] = 77;
        lookup1[228] = -86;
        lookup1[229] = -117;
        lookup1[230] = -24;
        lookup1[231] = -55;
        lookup1[232] = 38;
        lookup1[233] = 7;
        lookup1[234] = 100;
        lookup1[235] = 69;
        lookup1[236] = -94;
        lookup1[237] = -125;
        lookup1[238] = -32;
        lookup1[239] = -63;
        lookup1[240] = 31;
        lookup1[241] = 62;
        lookup1[242] = 93;
        lookup1[243] = 124;
        lookup1[244] = -101;
        lookup1[245] = -70;
        lookup1[246] = -39;
        lookup1[247] = -8;
        lookup1[248] = 23;
        lookup1[249] = 54;
        lookup1[250] = 85;
        lookup1[251] = 116;
        lookup1[252] = -109;
        lookup1[253] = -78;
        lookup1[254] = -47;
        lookup1[255] = -16;
        // Each call returns a new array; LOOKUP1 holds the one created when the interface was
        // initialized.
        return lookup1;
    }

    /**
     * Builds LOOKUP2 the same way as createLookup1: one signed literal per index into a fresh
     * zero-filled 256-byte array, with index 0 left at 0.
     */
    static byte[] createLookup2() {
        // Like LOOKUP1, this table needs exactly 256 slots, so the highest valid index is 255.
        byte[] lookup2 = new byte[256];
        lookup2[1] = 16;
        lookup2[2] = 32;
        lookup2[3] = 48;
        lookup2[4] = 64;
        lookup2[5] = 80;
        lookup2[6] = 96;
        lookup2[7] = 112;
        // From here the values wrap below zero; -127 at index 8 is 0x81 when read unsigned.
        lookup2[8] = -127;
        lookup2[9] = -111;
        lookup2[10] = -95;
        lookup2[11] = -79;
        lookup2[12] = -63;
        lookup2[13] = -47;
        lookup2[14] = -31;
        lookup2[15] = -15;
        lookup2[16] = 18;
        lookup2[17] = 2;
        lookup2[18] = 50;
        lookup2[19] = 34;
        lookup2[20] = 82;
        lookup2[21] = 66;
        lookup2[22] = 114;
        lookup2[23] = 98;
        lookup2[24] = -109;
        lookup2[25] = -125;
        lookup2[26] = -77;
        lookup2[27] = -93;
        lookup2[28] = -45;
        lookup2[29] = -61;
        lookup2[30] = -13;
        lookup2[31] = -29;
        lookup2[32] = 36;
        lookup2[33] = 52;
        lookup2[34] = 4;
        lookup2[35] = 20;
        lookup2[36] = 100;
        lookup2[37] = 116;
        lookup2[38] = 68;
        lookup2[39] = 84;
        lookup2[40] = -91;
        lookup2[41] = -75;
        lookup2[42] = -123;
        lookup2[43] = -107;
        lookup2[44] = -27;
        lookup2[45] = -11;
        lookup2[46] = -59;
        lookup2[47] = -43;
        lookup2[48] = 54;
        lookup2[49] = 38;
        lookup2[50] = 22;
        lookup2[51] = 6;
        lookup2[52] = 118;
        lookup2[53] = 102;
        lookup2[54] = 86;
        lookup2[55] = 70;
        lookup2[56] = -73;
        lookup2[57] = -89;
        lookup2[58] = -105;
        lookup2[59] = -121;
        lookup2[60] = -9;
        lookup2[61] = -25;
        lookup2[62] = -41;
        lookup2[63] = -57;
        lookup2[64] = 72;
        lookup2[65] = 88;
        lookup2[66] = 104;
        lookup2[67] = 120;
        lookup2[68] = 8;
        lookup2[69] = 24;
        lookup2[70] = 40;
        lookup2[71] = 56;
        lookup2[72] = -55;
        lookup2[73] = -39;
        lookup2[74] = -23;
        lookup2[75] = -7;
        lookup2[76] = -119;
        lookup2[77] = -103;
        lookup2[78] = -87;
        lookup2[79] = -71;
        lookup2[80] = 90;
        lookup2[81] = 74;
        lookup2[82] = 122;
        lookup2[83] = 106;
        lookup2[84] = 26;
        lookup2[85] = 10;
        lookup2[86] = 58;
        lookup2[87] = 42;
        lookup2[88] = -37;
        lookup2[89] = -53;
        lookup2[90] = -5;
        lookup2[91] = -21;
        lookup2[92] = -101;
        lookup2[93] = -117;
        lookup2[94] = -69;
        lookup2[95] = -85;
        lookup2[96] = 108;
        lookup2[97] = 124;
        lookup2[98] = 76;
        lookup2[99] = 92;
        lookup2[100] = 44;
        lookup2[101] = 60;
        lookup2[102] = 12;
        lookup2[103] = 28;
        lookup2[104] = -19;
        lookup2[105] = -3;
        lookup2[106] = -51;
        lookup2[107] = -35;
        lookup2[108] = -83;
        lookup2[109] = -67;
        lookup2[110] = -115;
        lookup2[111] = -99;
        lookup2[112] = 126;
        lookup2[113] = 110;
        lookup2[114] = 94;
        lookup2[115] = 78;
        lookup2[116] = 62;
        lookup2[117] = 46;
        lookup2[118] = 30;
        lookup2[119] = 14;
        lookup2[120] = -1;
        lookup2[121] = -17;
        lookup2[122] = -33;
        lookup2[123] = -49;
        lookup2[124] = -65;
        lookup2[125] = -81;
        lookup2[126] = -97;
        lookup2[127] = -113;
        lookup2[128] = -111;
        lookup2[129] = -127;
        lookup2[130] = -79;
        lookup2[131] = -95;
        lookup2[132] = -47;
        lookup2[133] = -63;
        lookup2[134] = -15;
        lookup2[135] = -31;
        lookup2[136] = 16;
        lookup2[138] = 48;
        lookup2[139] = 32;
        lookup2[140] = 80;
        lookup2[141] = 64;
        lookup2[142] = 112;
        lookup2[143] = 96;
        lookup2[144] = -125;
        lookup2[145] = -109;
        lookup2[146] = -93;
        lookup2[147] = -77;
        lookup2[148] = -61;
        lookup2[149] = -45;
        lookup2[150] = -29;
        lookup2[151] = -13;
        lookup2[152] = 2;
        lookup2[153] = 18;
        lookup2[154] = 34;
        lookup2[155] = 50;
        lookup2[156] = 66;
        lookup2[157] = 82;
        lookup2[158] = 98;
        lookup2[159] = 114;
        lookup2[160] = -75;
        lookup2[161] = -91;
        lookup2[162] = -107;
        lookup2[163] = -123;
        lookup2[164] = -11;
        lookup2[165] = -27;
        lookup2[166] = -43;
        lookup2[167] = -59;
        lookup2[168] = 52;
        lookup2[169] = 36;
        lookup2[170] = 20;
        lookup2[171] = 4;
        lookup2[172] = 116;
        lookup2[173] = 100;
        lookup2[174] = 84;
        lookup2[175] = 68;
        lookup2[176] = -89;
        lookup2[177] = -73;
        lookup2[178] = -121;
        lookup2[179] = -105;
        lookup2[180] = -25;
        lookup2[181] = -9;
        lookup2[182] = -57;
        lookup2[183] = -41;
        lookup2[184] = 38;
        lookup2[185] = 54;
        lookup2[186] = 6;
        lookup2[187] = 22;
        lookup2[188] = 102;
        lookup2[189] = 118;
        lookup2[190] = 70;
        lookup2[191] = 86;
        lookup2[192] = -39;
        lookup2[193] = -55;
        lookup2[194] = -7;
        lookup2[195] = -23;
        lookup2[196] = -103;
        lookup2[197] = -119;
        lookup2[198] = -71;
        lookup2[199] = -87;
        lookup2[200] = 88;
        lookup2[201] = 72;
        lookup2[202] = 120;
        lookup2[203] = 104;
        lookup2[204] = 24;
        lookup2[205] = 8;
        lookup2[206] = 56;
        lookup2[207] = 40;
        lookup2[208] = -53;
        lookup2[209] = -37;
        lookup2[210] = -21;
        lookup2[211] = -5;
        lookup2[212] = -117;
        lookup2[213] = -101;
        lookup2[214] = -85;
        lookup2[215] = -69;
        lookup2[216] = 74;
        lookup2[217] = 90;
        lookup2[218] = 106;
        lookup2[219] = 122;
        lookup2[220] = 10;
        lookup2[221] = 26;
        lookup2[222] = 42;
        lookup2[223] = 58;
        lookup2[224] = -3;
        lookup2[225] = -19;
        lookup2[226] = -35;
        lookup2[227] = -51;
        lookup2[228] = -67;
        lookup2[229] = -83;
        lookup2[230] = -99;
        lookup2[231] = -115;
        lookup2[232] = 124;
        lookup2[233] = 108;
        lookup2[234] = 92;
        lookup2[235] = 76;
        lookup2[236] = 60;
        lookup2[237] = 44;
        lookup2[238] = 28;
        lookup2[239] = 12;
        lookup2[240] = -17;
        lookup2[241] = -1;
        lookup2[242] = -49;
        lookup2[243] = -33;
        lookup2[244] = -81;
        lookup2[245] = -65;
        lookup2[246] = -113;
        lookup2[247] = -97;
        lookup2[248] = 110;
        lookup2[249] = 126;
        lookup2[250] = 78;
        lookup2[251] = 94;
        lookup2[252] = 46;
        lookup2[253] = 62;
        lookup2[254] = 14;
        lookup2[255] = 30;
        // Each call returns a new array; LOOKUP2 holds the one created when the interface was
        // initialized.
        return lookup2;
    }
}
