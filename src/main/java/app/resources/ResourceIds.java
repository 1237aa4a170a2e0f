/*
 * Holds fixed integer tables. Each int[] field STYLEABLE_n lists attribute values, and each int
 * field STYLEABLE_n_INDEX_i gives position i within STYLEABLE_n, so a reader writes
 * STYLEABLE_n[STYLEABLE_n_INDEX_i] rather than a bare subscript. The class declares fields only,
 * with no methods. Every index constant holds exactly the number at the end of its name, and all
 * of them are declared before the arrays, mixed across sets. An index means nothing apart from its
 * own array, so reordering, inserting or removing an entry in a set means renumbering that set's
 * constants together.
 */
package app.resources;

/**
 * Styleable attribute sets, each followed in declaration order by the indices of its attributes.
 * An index constant named STYLEABLE_n_INDEX_i points into the array STYLEABLE_n.
 */
public abstract class ResourceIds {

    /**
     * Array values fall into two ranges, one near 16.8 million and one near 2.13 billion;
     * "smaller" and "larger" below refer to these. Positions count from 0, so this constant
     * selects the eighth entry of STYLEABLE_26. Positions 0 to 6 there hold the seven smaller
     * values 16842804 through 16843237, so index 7 reads 2130968755, the set's first larger value.
     * If an entry were inserted before position 7, this constant would then read the entry that
     * was at 6.
     */
    public static final int STYLEABLE_26_INDEX_7 = 7;
    /**
     * STYLEABLE_31 has 23 entries and a constant for each position 0 through 22. This one reads
     * STYLEABLE_31[1] = 2130968819. Positions 0 to 2 hold the consecutive values 2130968818 to
     * 2130968820, and then the run jumps to 2130968890 at index 3.
     */
    public static final int STYLEABLE_31_INDEX_1 = 1;
    /**
     * STYLEABLE_46 has 17 entries at positions 0 to 16, and its declared constants are 0 to 12, 15
     * and 16. Index 11 reads 2130969477, which lies between 2130969351 at index 10 and 2130969503
     * at index 12.
     */
    public static final int STYLEABLE_46_INDEX_11 = 11;
    /**
     * STYLEABLE_71 has 21 entries, and its declared constants are 0 to 16, 19 and 20. Index 10
     * reads 2130969114, the entry right after 2130968982 at index 9.
     */
    public static final int STYLEABLE_71_INDEX_10 = 10;
    /**
     * STYLEABLE_109 holds ten values that rise by one, except between indices 4 and 5, where
     * 2130968898 is followed by 2130968900. So index 6 reads 2130968901, not the first value plus
     * six (2130968900). Positions here must be looked up; they cannot be computed from the first
     * entry.
     */
    public static final int STYLEABLE_109_INDEX_6 = 6;
    /**
     * In STYLEABLE_122 the first 22 entries are consecutive, so indices 0 to 21 read 2130969621
     * plus the index; index 18 reads 2130969639. The run breaks after index 21, where 2130969642
     * is followed by 2130969644, so an offset formula gives the wrong value from index 22 on.
     */
    public static final int STYLEABLE_122_INDEX_18 = 18;
    /**
     * STYLEABLE_125 has 67 entries at positions 0 to 66, and its declared constants are 0 to 56
     * and 59 to 66. Index 27 falls in the run 2130968990 to 2130968995 that fills positions 24 to
     * 29, so it reads 2130968993.
     */
    public static final int STYLEABLE_125_INDEX_27 = 27;
    public static final int STYLEABLE_26_INDEX_8 = 8;
    public static final int STYLEABLE_31_INDEX_2 = 2;
    public static final int STYLEABLE_46_INDEX_12 = 12;
    public static final int STYLEABLE_71_INDEX_11 = 11;
    /**
     * STYLEABLE_79 = {2130969528, 2130969531}, so only 0 and 1 are valid here. The same two values
     * sit side by side in many sets: at positions 37 and 38 of STYLEABLE_26, 17 and 18 of
     * STYLEABLE_71, 7 and 8 of STYLEABLE_110, and 57 and 58 of STYLEABLE_125. An index is
     * therefore tied to the array named in its constant, and using it on another set reads a
     * different entry.
     */
    public static final int STYLEABLE_79_INDEX_0 = 0;
    public static final int STYLEABLE_109_INDEX_7 = 7;
    /**
     * Reads STYLEABLE_122[19] = 2130969640. This is still inside the consecutive run, so it equals
     * 2130969621 + 19.
     */
    public static final int STYLEABLE_122_INDEX_19 = 19;
    public static final int STYLEABLE_125_INDEX_28 = 28;
    public static final int STYLEABLE_26_INDEX_9 = 9;
    public static final int STYLEABLE_31_INDEX_3 = 3;
    /**
     * Reads STYLEABLE_46[15] = 2130969543. The same value sits at position 39 in STYLEABLE_26,
     * whose matching constant STYLEABLE_26_INDEX_39 is 39, not 15.
     */
    public static final int STYLEABLE_46_INDEX_15 = 15;
    public static final int STYLEABLE_71_INDEX_12 = 12;
    /**
     * Reads 2130969531, the second and last entry of STYLEABLE_79; index 2 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_79_INDEX_1 = 1;
    public static final int STYLEABLE_109_INDEX_8 = 8;
    public static final int STYLEABLE_122_INDEX_20 = 20;
    public static final int STYLEABLE_125_INDEX_29 = 29;
    public static final int STYLEABLE_26_INDEX_10 = 10;
    public static final int STYLEABLE_31_INDEX_4 = 4;
    /**
     * Reads STYLEABLE_46[16] = 2130969809, the set's last entry, so 16 is the largest valid index
     * for that array.
     */
    public static final int STYLEABLE_46_INDEX_16 = 16;
    public static final int STYLEABLE_71_INDEX_13 = 13;
    public static final int STYLEABLE_109_INDEX_9 = 9;
    public static final int STYLEABLE_122_INDEX_21 = 21;
    public static final int STYLEABLE_125_INDEX_30 = 30;
    /**
     * STYLEABLE_19 has 12 entries and a constant for every position 0 to 11, declared one per
     * group down to STYLEABLE_19_INDEX_11. Index 0 reads 2130968651. Positions 1 to 5 hold
     * 2130968661 and 2130968662, then 2130968664 to 2130968666, passing over 2130968663.
     */
    public static final int STYLEABLE_19_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_11 = 11;
    public static final int STYLEABLE_31_INDEX_5 = 5;
    public static final int STYLEABLE_71_INDEX_14 = 14;
    /**
     * STYLEABLE_80 = {16843958, 16844159, 2130969279} and STYLEABLE_81 = {16842804, 16844159,
     * 2130969279} differ only at position 0. Their constants have equal values 0 to 2, yet each
     * name refers to its own set, and position 0 gives a different value in each.
     */
    public static final int STYLEABLE_80_INDEX_0 = 0;
    public static final int STYLEABLE_122_INDEX_22 = 22;
    /**
     * Reads STYLEABLE_125[31] = 2130969002, inside the run 2130969001 to 2130969007 that fills
     * positions 30 to 36.
     */
    public static final int STYLEABLE_125_INDEX_31 = 31;
    public static final int STYLEABLE_19_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_12 = 12;
    public static final int STYLEABLE_31_INDEX_6 = 6;
    /**
     * STYLEABLE_47 has the single entry 2130968671, which also opens STYLEABLE_45. 0 is the only
     * valid index, and any other throws ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_47_INDEX_0 = 0;
    public static final int STYLEABLE_71_INDEX_15 = 15;
    public static final int STYLEABLE_80_INDEX_1 = 1;
    /**
     * STYLEABLE_110 has 11 entries, and its first seven are the consecutive values 2130968883 to
     * 2130968889, so index i reads 2130968883 + i for i up to 6. Its declared constants are 0 to
     * 6, 9 and 10. STYLEABLE_25 holds five of those seven values at positions 8 to 12, so
     * 2130968883 is index 0 here but index 8 there.
     */
    public static final int STYLEABLE_110_INDEX_0 = 0;
    public static final int STYLEABLE_122_INDEX_23 = 23;
    public static final int STYLEABLE_125_INDEX_32 = 32;
    /**
     * STYLEABLE_19[2] is 2130968662. With index 1 it forms a consecutive pair, and the set
     * continues at 2130968664 at index 3.
     */
    public static final int STYLEABLE_19_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_13 = 13;
    public static final int STYLEABLE_31_INDEX_7 = 7;
    public static final int STYLEABLE_71_INDEX_16 = 16;
    /**
     * Reads STYLEABLE_80[2] = 2130969279, which is also STYLEABLE_81[2], so both sets reach that
     * value through an index of 2.
     */
    public static final int STYLEABLE_80_INDEX_2 = 2;
    public static final int STYLEABLE_110_INDEX_1 = 1;
    public static final int STYLEABLE_122_INDEX_24 = 24;
    public static final int STYLEABLE_125_INDEX_33 = 33;
    public static final int STYLEABLE_19_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_14 = 14;
    public static final int STYLEABLE_31_INDEX_8 = 8;
    /**
     * STYLEABLE_48 = {2130969168, 2130969280}. This index reads 2130969168, and
     * STYLEABLE_48_INDEX_1 reads 2130969280.
     */
    public static final int STYLEABLE_48_INDEX_0 = 0;
    /**
     * Reads STYLEABLE_71[19] = 2130969592. The declared constants for that set go from 16 to 19,
     * and positions 17 and 18 hold 2130969528 and 2130969531. This value and the one after it also
     * form positions 11 and 12 of STYLEABLE_75 and positions 9 and 10 of STYLEABLE_110.
     */
    public static final int STYLEABLE_71_INDEX_19 = 19;
    public static final int STYLEABLE_110_INDEX_2 = 2;
    public static final int STYLEABLE_122_INDEX_25 = 25;
    public static final int STYLEABLE_125_INDEX_34 = 34;
    public static final int STYLEABLE_19_INDEX_4 = 4;
    public static final int STYLEABLE_26_INDEX_15 = 15;
    public static final int STYLEABLE_31_INDEX_9 = 9;
    public static final int STYLEABLE_48_INDEX_1 = 1;
    public static final int STYLEABLE_71_INDEX_20 = 20;
    /**
     * STYLEABLE_81 has three entries with constants 0 to 2. Index 0 reads 16842804, the value that
     * also opens STYLEABLE_16, STYLEABLE_17, STYLEABLE_26, STYLEABLE_126 and STYLEABLE_128.
     */
    public static final int STYLEABLE_81_INDEX_0 = 0;
    public static final int STYLEABLE_110_INDEX_3 = 3;
    public static final int STYLEABLE_125_INDEX_35 = 35;
    public static final int STYLEABLE_19_INDEX_5 = 5;
    public static final int STYLEABLE_26_INDEX_16 = 16;
    public static final int STYLEABLE_31_INDEX_10 = 10;
    public static final int STYLEABLE_81_INDEX_1 = 1;
    public static final int STYLEABLE_110_INDEX_4 = 4;
    /**
     * STYLEABLE_123 has 16 entries: twelve smaller values, then 2130969074, 2130969083, 2130969653
     * and 2130969708 at positions 12 to 15. Its declared constants are 0 to 10, 12 and 14. Index 0
     * reads 16842901, which is also STYLEABLE_26[1].
     */
    public static final int STYLEABLE_123_INDEX_0 = 0;
    public static final int STYLEABLE_125_INDEX_36 = 36;
    public static final int STYLEABLE_19_INDEX_6 = 6;
    public static final int STYLEABLE_26_INDEX_17 = 17;
    public static final int STYLEABLE_31_INDEX_11 = 11;
    /**
     * STYLEABLE_72 = {2130968753, 2130969525, 2130969554}. Its last two values also sit at
     * positions 4 and 6 of STYLEABLE_27, so 2130969525 is reached by index 1 here and by
     * STYLEABLE_27_INDEX_4 there.
     */
    public static final int STYLEABLE_72_INDEX_0 = 0;
    public static final int STYLEABLE_81_INDEX_2 = 2;
    public static final int STYLEABLE_110_INDEX_5 = 5;
    public static final int STYLEABLE_123_INDEX_1 = 1;
    public static final int STYLEABLE_125_INDEX_37 = 37;
    public static final int STYLEABLE_19_INDEX_7 = 7;
    public static final int STYLEABLE_26_INDEX_18 = 18;
    public static final int STYLEABLE_31_INDEX_12 = 12;
    public static final int STYLEABLE_72_INDEX_1 = 1;
    public static final int STYLEABLE_110_INDEX_6 = 6;
    public static final int STYLEABLE_123_INDEX_2 = 2;
    public static final int STYLEABLE_125_INDEX_38 = 38;
    public static final int STYLEABLE_19_INDEX_8 = 8;
    public static final int STYLEABLE_26_INDEX_19 = 19;
    public static final int STYLEABLE_31_INDEX_13 = 13;
    /**
     * STYLEABLE_51 = {16843017, 16843264, 2130969086}: two smaller values, then one larger.
     * Constants 0, 1 and 2 cover every position.
     */
    public static final int STYLEABLE_51_INDEX_0 = 0;
    public static final int STYLEABLE_72_INDEX_2 = 2;
    public static final int STYLEABLE_110_INDEX_9 = 9;
    public static final int STYLEABLE_123_INDEX_3 = 3;
    public static final int STYLEABLE_125_INDEX_39 = 39;
    public static final int STYLEABLE_19_INDEX_9 = 9;
    public static final int STYLEABLE_26_INDEX_20 = 20;
    public static final int STYLEABLE_31_INDEX_14 = 14;
    public static final int STYLEABLE_51_INDEX_1 = 1;
    /**
     * STYLEABLE_83 has five entries, with a constant for each position 0 to 4. Index 0 reads
     * 2130969299 and index 4 reads 2130969739. The value 2130969405 at index 2 is also
     * STYLEABLE_21[8].
     */
    public static final int STYLEABLE_83_INDEX_0 = 0;
    public static final int STYLEABLE_110_INDEX_10 = 10;
    public static final int STYLEABLE_123_INDEX_4 = 4;
    public static final int STYLEABLE_125_INDEX_40 = 40;
    public static final int STYLEABLE_19_INDEX_10 = 10;
    public static final int STYLEABLE_26_INDEX_21 = 21;
    public static final int STYLEABLE_31_INDEX_15 = 15;
    public static final int STYLEABLE_51_INDEX_2 = 2;
    /**
     * STYLEABLE_73 has ten entries, and its declared constants are 1 to 4 and 6 to 9. Indices 1 to
     * 4 read the consecutive values 2130968924 to 2130968927, and indices 7 to 9 read 2130969842
     * to 2130969844.
     */
    public static final int STYLEABLE_73_INDEX_1 = 1;
    public static final int STYLEABLE_83_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_5 = 5;
    public static final int STYLEABLE_125_INDEX_41 = 41;
    public static final int STYLEABLE_19_INDEX_11 = 11;
    public static final int STYLEABLE_26_INDEX_22 = 22;
    public static final int STYLEABLE_31_INDEX_16 = 16;
    public static final int STYLEABLE_73_INDEX_2 = 2;
    public static final int STYLEABLE_83_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_6 = 6;
    public static final int STYLEABLE_125_INDEX_42 = 42;
    /**
     * Reads STYLEABLE_26[23] = 2130968780. Positions 21 to 23 hold 2130968778 to 2130968780, and
     * position 24 jumps to 2130968782.
     */
    public static final int STYLEABLE_26_INDEX_23 = 23;
    public static final int STYLEABLE_31_INDEX_17 = 17;
    public static final int STYLEABLE_73_INDEX_3 = 3;
    public static final int STYLEABLE_83_INDEX_3 = 3;
    public static final int STYLEABLE_123_INDEX_7 = 7;
    public static final int STYLEABLE_125_INDEX_43 = 43;
    public static final int STYLEABLE_26_INDEX_24 = 24;
    public static final int STYLEABLE_31_INDEX_18 = 18;
    public static final int STYLEABLE_73_INDEX_4 = 4;
    public static final int STYLEABLE_83_INDEX_4 = 4;
    /**
     * STYLEABLE_113 has eight entries, with a constant for each position 0 to 7. Index 0 reads
     * 16843039, the set's only smaller value, and index 7 reads 2130969347.
     */
    public static final int STYLEABLE_113_INDEX_0 = 0;
    public static final int STYLEABLE_123_INDEX_8 = 8;
    public static final int STYLEABLE_125_INDEX_44 = 44;
    public static final int STYLEABLE_26_INDEX_25 = 25;
    public static final int STYLEABLE_31_INDEX_19 = 19;
    /**
     * Reads STYLEABLE_73[6] = 2130969488, the entry between 2130969412 at index 5 and 2130969842
     * at index 7.
     */
    public static final int STYLEABLE_73_INDEX_6 = 6;
    public static final int STYLEABLE_113_INDEX_1 = 1;
    public static final int STYLEABLE_123_INDEX_9 = 9;
    public static final int STYLEABLE_125_INDEX_45 = 45;
    public static final int STYLEABLE_26_INDEX_26 = 26;
    public static final int STYLEABLE_31_INDEX_20 = 20;
    public static final int STYLEABLE_73_INDEX_7 = 7;
    public static final int STYLEABLE_113_INDEX_2 = 2;
    public static final int STYLEABLE_123_INDEX_10 = 10;
    public static final int STYLEABLE_125_INDEX_46 = 46;
    /**
     * STYLEABLE_23 has 22 entries and constants 0 to 20. Positions 0 to 2 hold 16843039, 16843040
     * and 16843840, so its first larger value, 2130968659, is at index 3. Indices 13 to 19 hold
     * the same seven values, in the same order, as indices 0 to 6 of STYLEABLE_57.
     */
    public static final int STYLEABLE_23_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_27 = 27;
    public static final int STYLEABLE_31_INDEX_21 = 21;
    public static final int STYLEABLE_73_INDEX_8 = 8;
    public static final int STYLEABLE_113_INDEX_3 = 3;
    /**
     * Reads STYLEABLE_123[12] = 2130969074, the first of that set's four larger values. The next
     * declared index for the set is 14, which reads 2130969653.
     */
    public static final int STYLEABLE_123_INDEX_12 = 12;
    public static final int STYLEABLE_125_INDEX_47 = 47;
    public static final int STYLEABLE_23_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_28 = 28;
    public static final int STYLEABLE_31_INDEX_22 = 22;
    public static final int STYLEABLE_73_INDEX_9 = 9;
    public static final int STYLEABLE_113_INDEX_4 = 4;
    public static final int STYLEABLE_123_INDEX_14 = 14;
    public static final int STYLEABLE_125_INDEX_48 = 48;
    public static final int STYLEABLE_23_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_29 = 29;
    public static final int STYLEABLE_113_INDEX_5 = 5;
    public static final int STYLEABLE_125_INDEX_49 = 49;
    public static final int STYLEABLE_23_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_30 = 30;
    /**
     * STYLEABLE_32 = {2130969201, 2130969202}; indices 0 and 1 read them in that order.
     */
    public static final int STYLEABLE_32_INDEX_0 = 0;
    /**
     * STYLEABLE_74 has ten entries and a constant for every position 0 to 9. Its first four
     * values, 16843191 to 16843194, also sit at positions 1 to 4 of STYLEABLE_71. So
     * STYLEABLE_74_INDEX_0 and STYLEABLE_71_INDEX_1 reach the same value through different
     * numbers.
     */
    public static final int STYLEABLE_74_INDEX_0 = 0;
    public static final int STYLEABLE_113_INDEX_6 = 6;
    /**
     * STYLEABLE_124 holds only 2130969703, so 0 is its sole valid index.
     */
    public static final int STYLEABLE_124_INDEX_0 = 0;
    public static final int STYLEABLE_125_INDEX_50 = 50;
    public static final int STYLEABLE_23_INDEX_4 = 4;
    public static final int STYLEABLE_26_INDEX_31 = 31;
    public static final int STYLEABLE_32_INDEX_1 = 1;
    public static final int STYLEABLE_74_INDEX_1 = 1;
    public static final int STYLEABLE_113_INDEX_7 = 7;
    public static final int STYLEABLE_125_INDEX_51 = 51;
    public static final int STYLEABLE_23_INDEX_5 = 5;
    public static final int STYLEABLE_26_INDEX_32 = 32;
    public static final int STYLEABLE_74_INDEX_2 = 2;
    /**
     * Position 0 of STYLEABLE_125 holds 16842766, the value that also opens STYLEABLE_46 and
     * STYLEABLE_111. Positions 0 to 6 hold the set's seven smaller values. Index 7 starts the
     * larger ones at 2130968695, and indices 7 to 17 form the run 2130968695 to 2130968705.
     */
    public static final int STYLEABLE_125_INDEX_0 = 0;
    public static final int STYLEABLE_125_INDEX_52 = 52;
    public static final int STYLEABLE_23_INDEX_6 = 6;
    public static final int STYLEABLE_26_INDEX_33 = 33;
    public static final int STYLEABLE_74_INDEX_3 = 3;
    public static final int STYLEABLE_125_INDEX_1 = 1;
    public static final int STYLEABLE_125_INDEX_53 = 53;
    public static final int STYLEABLE_23_INDEX_7 = 7;
    public static final int STYLEABLE_26_INDEX_34 = 34;
    public static final int STYLEABLE_74_INDEX_4 = 4;
    public static final int STYLEABLE_125_INDEX_2 = 2;
    public static final int STYLEABLE_125_INDEX_54 = 54;
    public static final int STYLEABLE_23_INDEX_8 = 8;
    public static final int STYLEABLE_26_INDEX_35 = 35;
    public static final int STYLEABLE_74_INDEX_5 = 5;
    public static final int STYLEABLE_125_INDEX_3 = 3;
    public static final int STYLEABLE_125_INDEX_55 = 55;
    public static final int STYLEABLE_23_INDEX_9 = 9;
    public static final int STYLEABLE_26_INDEX_36 = 36;
    public static final int STYLEABLE_74_INDEX_6 = 6;
    public static final int STYLEABLE_125_INDEX_4 = 4;
    public static final int STYLEABLE_125_INDEX_56 = 56;
    public static final int STYLEABLE_23_INDEX_10 = 10;
    public static final int STYLEABLE_26_INDEX_37 = 37;
    public static final int STYLEABLE_74_INDEX_7 = 7;
    public static final int STYLEABLE_125_INDEX_5 = 5;
    /**
     * After 56, the declared constants for STYLEABLE_125 resume at 59; positions 57 and 58 hold
     * 2130969528 and 2130969531. Index 59 reads 2130969578, the start of the run 2130969578 to
     * 2130969582 at positions 59 to 63. Index 66 is the last valid one and reads 2130969607.
     */
    public static final int STYLEABLE_125_INDEX_59 = 59;
    public static final int STYLEABLE_23_INDEX_11 = 11;
    public static final int STYLEABLE_26_INDEX_39 = 39;
    public static final int STYLEABLE_74_INDEX_8 = 8;
    public static final int STYLEABLE_125_INDEX_6 = 6;
    public static final int STYLEABLE_125_INDEX_60 = 60;
    public static final int STYLEABLE_23_INDEX_12 = 12;
    public static final int STYLEABLE_26_INDEX_40 = 40;
    /**
     * STYLEABLE_68 holds the four consecutive values 2130968652 to 2130968655, so index i reads
     * 2130968652 + i for i from 0 to 3.
     */
    public static final int STYLEABLE_68_INDEX_0 = 0;
    public static final int STYLEABLE_74_INDEX_9 = 9;
    public static final int STYLEABLE_125_INDEX_7 = 7;
    public static final int STYLEABLE_125_INDEX_61 = 61;
    public static final int STYLEABLE_23_INDEX_13 = 13;
    public static final int STYLEABLE_26_INDEX_41 = 41;
    public static final int STYLEABLE_68_INDEX_1 = 1;
    public static final int STYLEABLE_125_INDEX_8 = 8;
    public static final int STYLEABLE_125_INDEX_62 = 62;
    public static final int STYLEABLE_23_INDEX_14 = 14;
    public static final int STYLEABLE_68_INDEX_2 = 2;
    /**
     * STYLEABLE_75 has 13 entries, and its declared constants are 0 to 7, 11 and 12. Index 0 reads
     * 16843237, which is also STYLEABLE_26[6] and STYLEABLE_71[5].
     */
    public static final int STYLEABLE_75_INDEX_0 = 0;
    /**
     * STYLEABLE_122 has 26 entries and a constant for every position 0 to 25, so each of its
     * entries can be reached by name. Index 0 reads 2130969621.
     */
    public static final int STYLEABLE_122_INDEX_0 = 0;
    public static final int STYLEABLE_125_INDEX_9 = 9;
    public static final int STYLEABLE_125_INDEX_63 = 63;
    public static final int STYLEABLE_23_INDEX_15 = 15;
    /**
     * STYLEABLE_27 has seven entries with constants 0 to 6. Index 0 reads 2130968754, indices 1 to
     * 3 read 2130968774 to 2130968776, and indices 4 to 6 read 2130969525, 2130969552 and
     * 2130969554.
     */
    public static final int STYLEABLE_27_INDEX_0 = 0;
    public static final int STYLEABLE_68_INDEX_3 = 3;
    public static final int STYLEABLE_75_INDEX_1 = 1;
    public static final int STYLEABLE_122_INDEX_1 = 1;
    public static final int STYLEABLE_125_INDEX_10 = 10;
    public static final int STYLEABLE_125_INDEX_64 = 64;
    public static final int STYLEABLE_23_INDEX_16 = 16;
    public static final int STYLEABLE_27_INDEX_1 = 1;
    public static final int STYLEABLE_75_INDEX_2 = 2;
    public static final int STYLEABLE_122_INDEX_2 = 2;
    public static final int STYLEABLE_125_INDEX_11 = 11;
    public static final int STYLEABLE_125_INDEX_65 = 65;
    /**
     * STYLEABLE_11 has eight entries, three smaller values then five larger, with a constant for
     * every position 0 to 7. Index 3 reads 2130968982, a value shared by many sets, such as
     * STYLEABLE_46[4], STYLEABLE_71[9] and STYLEABLE_113[6].
     */
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_23_INDEX_17 = 17;
    public static final int STYLEABLE_27_INDEX_2 = 2;
    public static final int STYLEABLE_75_INDEX_3 = 3;
    /**
     * STYLEABLE_102 holds the single value 2130969337, which is also STYLEABLE_30[1]; its only
     * valid index is 0.
     */
    public static final int STYLEABLE_102_INDEX_0 = 0;
    public static final int STYLEABLE_122_INDEX_3 = 3;
    public static final int STYLEABLE_125_INDEX_12 = 12;
    public static final int STYLEABLE_125_INDEX_66 = 66;
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_23_INDEX_18 = 18;
    public static final int STYLEABLE_27_INDEX_3 = 3;
    /**
     * STYLEABLE_45 = {2130968671, 2130968672}. Index 0 reads the value that STYLEABLE_47 holds
     * alone.
     */
    public static final int STYLEABLE_45_INDEX_0 = 0;
    /**
     * STYLEABLE_70 = {16843296, 2130969549, 2130969550}. Index 0 reads 16843296, which is also
     * STYLEABLE_108[2].
     */
    public static final int STYLEABLE_70_INDEX_0 = 0;
    public static final int STYLEABLE_75_INDEX_4 = 4;
    public static final int STYLEABLE_122_INDEX_4 = 4;
    public static final int STYLEABLE_125_INDEX_13 = 13;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    public static final int STYLEABLE_23_INDEX_19 = 19;
    public static final int STYLEABLE_27_INDEX_4 = 4;
    public static final int STYLEABLE_45_INDEX_1 = 1;
    public static final int STYLEABLE_70_INDEX_1 = 1;
    public static final int STYLEABLE_75_INDEX_5 = 5;
    public static final int STYLEABLE_122_INDEX_5 = 5;
    public static final int STYLEABLE_125_INDEX_14 = 14;
    /**
     * STYLEABLE_126 = {16842804, 2130968996, 2130968997}, covered by constants 0 to 2; index 1
     * reads 2130968996.
     */
    public static final int STYLEABLE_126_INDEX_0 = 0;
    public static final int STYLEABLE_11_INDEX_3 = 3;
    public static final int STYLEABLE_23_INDEX_20 = 20;
    public static final int STYLEABLE_27_INDEX_5 = 5;
    public static final int STYLEABLE_70_INDEX_2 = 2;
    public static final int STYLEABLE_75_INDEX_6 = 6;
    public static final int STYLEABLE_122_INDEX_6 = 6;
    public static final int STYLEABLE_125_INDEX_15 = 15;
    public static final int STYLEABLE_126_INDEX_1 = 1;
    public static final int STYLEABLE_11_INDEX_4 = 4;
    public static final int STYLEABLE_27_INDEX_6 = 6;
    /**
     * Index 0 of STYLEABLE_46 reads 16842766, the set's only smaller value. From index 1 on the
     * set holds larger values, starting at 2130968659.
     */
    public static final int STYLEABLE_46_INDEX_0 = 0;
    public static final int STYLEABLE_75_INDEX_7 = 7;
    public static final int STYLEABLE_122_INDEX_7 = 7;
    public static final int STYLEABLE_125_INDEX_16 = 16;
    public static final int STYLEABLE_126_INDEX_2 = 2;
    public static final int STYLEABLE_11_INDEX_5 = 5;
    public static final int STYLEABLE_46_INDEX_1 = 1;
    public static final int STYLEABLE_71_INDEX_0 = 0;
    /**
     * Reads STYLEABLE_75[11] = 2130969592. The declared constants for that set go from 7 to 11,
     * and positions 8 to 10 hold 2130969528, 2130969531 and 2130969586.
     */
    public static final int STYLEABLE_75_INDEX_11 = 11;
    public static final int STYLEABLE_122_INDEX_8 = 8;
    public static final int STYLEABLE_125_INDEX_17 = 17;
    public static final int STYLEABLE_11_INDEX_6 = 6;
    /**
     * This is the only constant declared for STYLEABLE_25, a 13-entry set. Index 3 reads
     * 2130968729; positions 2 to 4 are the consecutive values 2130968728 to 2130968730.
     */
    public static final int STYLEABLE_25_INDEX_3 = 3;
    public static final int STYLEABLE_46_INDEX_2 = 2;
    public static final int STYLEABLE_71_INDEX_1 = 1;
    public static final int STYLEABLE_75_INDEX_12 = 12;
    /**
     * STYLEABLE_107 holds only 2130968678, so 0 is its sole valid index.
     */
    public static final int STYLEABLE_107_INDEX_0 = 0;
    public static final int STYLEABLE_122_INDEX_9 = 9;
    public static final int STYLEABLE_125_INDEX_18 = 18;
    public static final int STYLEABLE_11_INDEX_7 = 7;
    /**
     * STYLEABLE_29 = {2130968803, 2130968806}; indices 0 and 1 read them.
     */
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_46_INDEX_3 = 3;
    public static final int STYLEABLE_71_INDEX_2 = 2;
    public static final int STYLEABLE_122_INDEX_10 = 10;
    public static final int STYLEABLE_125_INDEX_19 = 19;
    /**
     * First declared index for STYLEABLE_26, which has 42 entries at positions 0 to 41; its
     * constants are 0 to 37 and 39 to 41. Index 0 reads 16842804, the first of the seven smaller
     * values at positions 0 to 6.
     */
    public static final int STYLEABLE_26_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_1 = 1;
    public static final int STYLEABLE_46_INDEX_4 = 4;
    public static final int STYLEABLE_71_INDEX_3 = 3;
    /**
     * STYLEABLE_76 = {2130968719, 2130968746, 2130969810} and STYLEABLE_78 = {2130968719,
     * 2130969810}. The value 2130969810 is index 2 here, index 1 in STYLEABLE_78, and index 0 in
     * STYLEABLE_120, which holds it alone.
     */
    public static final int STYLEABLE_76_INDEX_0 = 0;
    public static final int STYLEABLE_122_INDEX_11 = 11;
    public static final int STYLEABLE_125_INDEX_20 = 20;
    public static final int STYLEABLE_26_INDEX_1 = 1;
    public static final int STYLEABLE_46_INDEX_5 = 5;
    public static final int STYLEABLE_71_INDEX_4 = 4;
    public static final int STYLEABLE_76_INDEX_1 = 1;
    /**
     * STYLEABLE_109 has ten entries with a constant for each position 0 to 9; index 0 reads
     * 2130968894.
     */
    public static final int STYLEABLE_109_INDEX_0 = 0;
    public static final int STYLEABLE_122_INDEX_12 = 12;
    public static final int STYLEABLE_125_INDEX_21 = 21;
    /**
     * STYLEABLE_13 holds the consecutive values 2130969271 to 2130969273, and constants 0 to 2
     * cover all three.
     */
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_2 = 2;
    /**
     * STYLEABLE_30 = {2130968804, 2130969337, 2130969526}; constants 0 to 2 read them in order.
     */
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_46_INDEX_6 = 6;
    public static final int STYLEABLE_71_INDEX_5 = 5;
    public static final int STYLEABLE_76_INDEX_2 = 2;
    public static final int STYLEABLE_109_INDEX_1 = 1;
    public static final int STYLEABLE_122_INDEX_13 = 13;
    public static final int STYLEABLE_125_INDEX_22 = 22;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_3 = 3;
    public static final int STYLEABLE_30_INDEX_1 = 1;
    public static final int STYLEABLE_46_INDEX_7 = 7;
    public static final int STYLEABLE_71_INDEX_6 = 6;
    public static final int STYLEABLE_109_INDEX_2 = 2;
    public static final int STYLEABLE_122_INDEX_14 = 14;
    public static final int STYLEABLE_125_INDEX_23 = 23;
    public static final int STYLEABLE_13_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_4 = 4;
    public static final int STYLEABLE_30_INDEX_2 = 2;
    public static final int STYLEABLE_46_INDEX_8 = 8;
    public static final int STYLEABLE_71_INDEX_7 = 7;
    public static final int STYLEABLE_109_INDEX_3 = 3;
    public static final int STYLEABLE_122_INDEX_15 = 15;
    public static final int STYLEABLE_125_INDEX_24 = 24;
    public static final int STYLEABLE_26_INDEX_5 = 5;
    public static final int STYLEABLE_46_INDEX_9 = 9;
    public static final int STYLEABLE_71_INDEX_8 = 8;
    /**
     * STYLEABLE_78 has two entries. Index 0 reads 2130968719, which is also STYLEABLE_76[0].
     */
    public static final int STYLEABLE_78_INDEX_0 = 0;
    public static final int STYLEABLE_109_INDEX_4 = 4;
    public static final int STYLEABLE_122_INDEX_16 = 16;
    public static final int STYLEABLE_125_INDEX_25 = 25;
    public static final int STYLEABLE_26_INDEX_6 = 6;
    /**
     * Position 0 of STYLEABLE_31 is declared after positions 1 to 22. Each int constant here is a
     * compile-time constant, so declaration order changes no value. Code that uses one gets the
     * number built in at compile time and must be recompiled if the number changes.
     */
    public static final int STYLEABLE_31_INDEX_0 = 0;
    public static final int STYLEABLE_46_INDEX_10 = 10;
    public static final int STYLEABLE_71_INDEX_9 = 9;
    public static final int STYLEABLE_78_INDEX_1 = 1;
    public static final int STYLEABLE_109_INDEX_5 = 5;
    public static final int STYLEABLE_122_INDEX_17 = 17;
    public static final int STYLEABLE_125_INDEX_26 = 26;
    /**
     * STYLEABLE_1 has 29 entries, all larger values in ascending order, and no index constants are
     * declared for it. Unlike the int constants, each array field is built when the class is
     * initialized.
     */
    public static final int[] STYLEABLE_1 = {
            2130968650,
            2130968657,
            2130968658,
            2130968877,
            2130968878,
            2130968879,
            2130968880,
            2130968881,
            2130968882,
            2130968920,
            2130968945,
            2130968946,
            2130968982,
            2130969096,
            2130969103,
            2130969109,
            2130969110,
            2130969114,
            2130969134,
            2130969157,
            2130969298,
            2130969406,
            2130969460,
            2130969479,
            2130969480,
            2130969600,
            2130969604,
            2130969738,
            2130969751
    };
    /**
     * STYLEABLE_2 holds the single value 16842931, which also opens STYLEABLE_40, STYLEABLE_65 and
     * STYLEABLE_96.
     */
    public static final int[] STYLEABLE_2 = {16842931};
    /**
     * STYLEABLE_3 holds only 16843071, the same value found at STYLEABLE_25[0] and
     * STYLEABLE_125[3].
     */
    public static final int[] STYLEABLE_3 = {16843071};
    /**
     * STYLEABLE_4 is empty. Its length is 0, so any subscript throws
     * ArrayIndexOutOfBoundsException and a loop over it runs zero times.
     */
    public static final int[] STYLEABLE_4 = {};
    /**
     * STYLEABLE_5 has six entries. Five of them also appear in STYLEABLE_1; only 2130968814 at
     * index 2 does not.
     */
    public static final int[] STYLEABLE_5 = {
            2130968650,
            2130968657,
            2130968814,
            2130969096,
            2130969604,
            2130969751
    };
    public static final int[] STYLEABLE_6 = {2130969008, 2130969140};
    /**
     * STYLEABLE_7 has eight entries: 16842994 at index 0, then seven larger values in ascending
     * order.
     */
    public static final int[] STYLEABLE_7 = {
            16842994,
            2130968714,
            2130968715,
            2130969286,
            2130969287,
            2130969402,
            2130969547,
            2130969551
    };
    /**
     * STYLEABLE_8 and STYLEABLE_116 list the same six values in the same order. Each initializer
     * creates its own array object, so the two fields are not == and a write into one leaves the
     * other unchanged.
     */
    public static final int[] STYLEABLE_8 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };
    /**
     * STYLEABLE_9 = {16842960, 16843161}. The value 16843161 is index 1 here, index 0 in
     * STYLEABLE_10, and the only entry of STYLEABLE_117.
     */
    public static final int[] STYLEABLE_9 = {16842960, 16843161};
    public static final int[] STYLEABLE_10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] STYLEABLE_11 = {
            16842964,
            16843919,
            16844096,
            2130968982,
            2130969009,
            2130969276,
            2130969277,
            2130969590
    };
    /**
     * STYLEABLE_12 has four entries. The first two are consecutive, and the set then resumes at
     * 2130969587 and 2130969588.
     */
    public static final int[] STYLEABLE_12 = {
            2130969584,
            2130969585,
            2130969587,
            2130969588
    };
    public static final int[] STYLEABLE_13 = {
            2130969271,
            2130969272,
            2130969273
    };
    /**
     * STYLEABLE_14 and STYLEABLE_15 each pair one smaller value at index 0 with three larger ones.
     * The last three entries of STYLEABLE_15 are consecutive, 2130969732 to 2130969734.
     */
    public static final int[] STYLEABLE_14 = {
            16843033,
            2130969575,
            2130969736,
            2130969737
    };
    public static final int[] STYLEABLE_15 = {
            16843074,
            2130969732,
            2130969733,
            2130969734
    };
    /**
     * STYLEABLE_16 has seven entries, all smaller values; indices 1 to 4 read the consecutive
     * values 16843117 to 16843120.
     */
    public static final int[] STYLEABLE_16 = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };
    /**
     * STYLEABLE_17 has 22 entries: 16842804, then 21 larger values. Indices 1 to 5 read 2130968644
     * to 2130968648, and indices 6 to 9 read 2130968961 to 2130968964.
     */
    public static final int[] STYLEABLE_17 = {
            16842804,
            2130968644,
            2130968645,
            2130968646,
            2130968647,
            2130968648,
            2130968961,
            2130968962,
            2130968963,
            2130968964,
            2130968966,
            2130968967,
            2130968968,
            2130968969,
            2130968986,
            2130969041,
            2130969074,
            2130969083,
            2130969187,
            2130969279,
            2130969653,
            2130969708
    };
    /**
     * STYLEABLE_18 is the longest array here, with 127 entries: 16842839 and 16842926 at indices 0
     * and 1, then 125 larger values in ascending order. Index 2 reads 2130968578, and the run
     * through 2130968590 fills indices 2 to 14.
     */
    public static final int[] STYLEABLE_18 = {
            16842839,
            16842926,
            2130968578,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968590,
            2130968592,
            2130968593,
            2130968594,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968615,
            2130968618,
            2130968619,
            2130968620,
            2130968621,
            2130968643,
            2130968689,
            2130968707,
            2130968708,
            2130968709,
            2130968710,
            2130968711,
            2130968717,
            2130968718,
            2130968752,
            2130968762,
            2130968827,
            2130968828,
            2130968829,
            2130968831,
            2130968832,
            2130968833,
            2130968834,
            2130968851,
            2130968853,
            2130968864,
            2130968892,
            2130968936,
            2130968941,
            2130968942,
            2130968951,
            2130968956,
            2130968973,
            2130968974,
            2130968978,
            2130968979,
            2130968981,
            2130969109,
            2130969128,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969435,
            2130969436,
            2130969437,
            2130969459,
            2130969461,
            2130969487,
            2130969489,
            2130969490,
            2130969491,
            2130969516,
            2130969521,
            2130969523,
            2130969524,
            2130969562,
            2130969563,
            2130969617,
            2130969676,
            2130969678,
            2130969679,
            2130969680,
            2130969682,
            2130969683,
            2130969684,
            2130969685,
            2130969696,
            2130969697,
            2130969753,
            2130969754,
            2130969756,
            2130969757,
            2130969816,
            2130969832,
            2130969833,
            2130969834,
            2130969835,
            2130969836,
            2130969837,
            2130969838,
            2130969839,
            2130969840,
            2130969841
    };
    /**
     * STYLEABLE_19 has 12 entries, all larger values in ascending order, each reached by one of
     * the constants STYLEABLE_19_INDEX_0 to _11; index 11 reads 2130969815.
     */
    public static final int[] STYLEABLE_19 = {
            2130968651,
            2130968661,
            2130968662,
            2130968664,
            2130968665,
            2130968666,
            2130969111,
            2130969112,
            2130969349,
            2130969414,
            2130969814,
            2130969815
    };
    /**
     * STYLEABLE_20 has nine entries: 16843065 at index 0, then eight larger values.
     */
    public static final int[] STYLEABLE_20 = {
            16843065,
            2130969101,
            2130969135,
            2130969362,
            2130969536,
            2130969538,
            2130969765,
            2130969768,
            2130969770
    };
    /**
     * STYLEABLE_21 has 12 entries. Its last three, 2130969428, 2130969430 and 2130969431 at
     * indices 9 to 11, also occur in STYLEABLE_23 at 16 to 18 and in STYLEABLE_57 at 3 to 5.
     */
    public static final int[] STYLEABLE_21 = {
            2130968659,
            2130968982,
            2130969026,
            2130969027,
            2130969028,
            2130969029,
            2130969030,
            2130969104,
            2130969405,
            2130969428,
            2130969430,
            2130969431
    };
    public static final int[] STYLEABLE_22 = {16843072, 2130969151};
    /**
     * STYLEABLE_23 has 22 entries. STYLEABLE_23_INDEX_20 reads 2130969528, and index 21, the last,
     * reads 2130969531.
     */
    public static final int[] STYLEABLE_23 = {
            16843039,
            16843040,
            16843840,
            2130968659,
            2130968673,
            2130968674,
            2130968675,
            2130968676,
            2130968677,
            2130968679,
            2130968680,
            2130968681,
            2130969090,
            2130969305,
            2130969306,
            2130969307,
            2130969428,
            2130969430,
            2130969431,
            2130969434,
            2130969528,
            2130969531
    };
    public static final int[] STYLEABLE_24 = {2130968627};
    /**
     * STYLEABLE_25 has 13 entries: 16843071 and 16843072 at indices 0 and 1, then eleven larger
     * values. Only index 3 has a declared constant.
     */
    public static final int[] STYLEABLE_25 = {
            16843071,
            16843072,
            2130968728,
            2130968729,
            2130968730,
            2130968732,
            2130968733,
            2130968734,
            2130968883,
            2130968884,
            2130968886,
            2130968887,
            2130968889
    };
    /**
     * STYLEABLE_26 has 42 entries in ascending order. Indices 25 to 31 hold the consecutive values
     * 2130968807 to 2130968813, so STYLEABLE_26_INDEX_29 reads 2130968811. Index 41, the last,
     * reads 2130969713.
     */
    public static final int[] STYLEABLE_26 = {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968755,
            2130968756,
            2130968760,
            2130968761,
            2130968763,
            2130968764,
            2130968765,
            2130968767,
            2130968768,
            2130968769,
            2130968770,
            2130968771,
            2130968772,
            2130968773,
            2130968778,
            2130968779,
            2130968780,
            2130968782,
            2130968807,
            2130968808,
            2130968809,
            2130968810,
            2130968811,
            2130968812,
            2130968813,
            2130968998,
            2130969102,
            2130969115,
            2130969120,
            2130969503,
            2130969528,
            2130969531,
            2130969543,
            2130969698,
            2130969713
    };
    /**
     * STYLEABLE_27 has seven entries, each reached by one of its constants 0 to 6.
     */
    public static final int[] STYLEABLE_27 = {
            2130968754,
            2130968774,
            2130968775,
            2130968776,
            2130969525,
            2130969552,
            2130969554
    };
    /**
     * STYLEABLE_28 = {2130969136, 2130969138, 2130969139}; no index constants are declared for it.
     */
    public static final int[] STYLEABLE_28 = {2130969136, 2130969138, 2130969139};
    public static final int[] STYLEABLE_29 = {2130968803, 2130968806};
    public static final int[] STYLEABLE_30 = {2130968804, 2130969337, 2130969526};
    /**
     * STYLEABLE_31 has 23 entries. Indices 4 to 11 hold the eight consecutive values 2130969011 to
     * 2130969018, so STYLEABLE_31_INDEX_8 reads 2130969015.
     */
    public static final int[] STYLEABLE_31 = {
            2130968818,
            2130968819,
            2130968820,
            2130968890,
            2130969011,
            2130969012,
            2130969013,
            2130969014,
            2130969015,
            2130969016,
            2130969017,
            2130969018,
            2130969025,
            2130969085,
            2130969353,
            2130969511,
            2130969513,
            2130969591,
            2130969738,
            2130969740,
            2130969741,
            2130969748,
            2130969752
    };
    public static final int[] STYLEABLE_32 = {2130969201, 2130969202};
    /**
     * STYLEABLE_33 has five entries: three smaller values, then 2130968628 and 2130969181.
     */
    public static final int[] STYLEABLE_33 = {16843173, 16843551, 16844359, 2130968628, 2130969181};
    public static final int[] STYLEABLE_34 = {16843015, 2130968712, 2130968719, 2130968720};
    /**
     * STYLEABLE_35 has 124 entries in ascending order, with the smaller values first, starting
     * from 16842948. That first value also opens STYLEABLE_36, STYLEABLE_38 and STYLEABLE_63, and
     * it is the only entry of STYLEABLE_134.
     */
    public static final int[] STYLEABLE_35 = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968633,
            2130968634,
            2130968668,
            2130968669,
            2130968670,
            2130968747,
            2130968872,
            2130968873,
            2130968960,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969062,
            2130969063,
            2130969064,
            2130969065,
            2130969066,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969092,
            2130969203,
            2130969204,
            2130969205,
            2130969206,
            2130969207,
            2130969208,
            2130969209,
            2130969210,
            2130969211,
            2130969212,
            2130969213,
            2130969214,
            2130969215,
            2130969216,
            2130969217,
            2130969218,
            2130969219,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969250,
            2130969251,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969264,
            2130969275,
            2130969395,
            2130969396,
            2130969443,
            2130969451,
            2130969457,
            2130969481,
            2130969482,
            2130969483,
            2130969773,
            2130969775,
            2130969777,
            2130969821
    };
    /**
     * STYLEABLE_36 has 115 entries. Like STYLEABLE_35 and STYLEABLE_38, it holds a long ascending
     * run of larger values from 2130969203. The three sets differ in which nearby values they
     * include, so a position in one does not carry over to another.
     */
    public static final int[] STYLEABLE_36 = {
            16842948,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842972,
            16842996,
            16842997,
            16842998,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843699,
            16843700,
            16843701,
            16843702,
            16843840,
            16844091,
            16844092,
            2130968668,
            2130968669,
            2130968670,
            2130968747,
            2130968795,
            2130968796,
            2130968797,
            2130968798,
            2130968799,
            2130968869,
            2130968872,
            2130968873,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969062,
            2130969063,
            2130969064,
            2130969065,
            2130969066,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969092,
            2130969194,
            2130969203,
            2130969204,
            2130969205,
            2130969206,
            2130969207,
            2130969208,
            2130969209,
            2130969210,
            2130969211,
            2130969212,
            2130969213,
            2130969214,
            2130969215,
            2130969216,
            2130969217,
            2130969218,
            2130969219,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969250,
            2130969251,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969264,
            2130969269,
            2130969275
    };
    public static final int[] STYLEABLE_37 = {2130968875, 2130969456};
    /**
     * STYLEABLE_38 has 122 entries. Its run from 2130969203 goes through 2130969220 and then
     * continues at 2130969222, while STYLEABLE_35 and STYLEABLE_36 also include 2130969221.
     */
    public static final int[] STYLEABLE_38 = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843189,
            16843190,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968633,
            2130968634,
            2130968668,
            2130968669,
            2130968670,
            2130968747,
            2130968868,
            2130968872,
            2130968873,
            2130968935,
            2130968960,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969062,
            2130969063,
            2130969064,
            2130969065,
            2130969066,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969092,
            2130969203,
            2130969204,
            2130969205,
            2130969206,
            2130969207,
            2130969208,
            2130969209,
            2130969210,
            2130969211,
            2130969212,
            2130969213,
            2130969214,
            2130969215,
            2130969216,
            2130969217,
            2130969218,
            2130969219,
            2130969220,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969250,
            2130969251,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969264,
            2130969275,
            2130969395,
            2130969396,
            2130969443,
            2130969451,
            2130969457,
            2130969483,
            2130969775,
            2130969777
    };
    public static final int[] STYLEABLE_39 = {2130969180, 2130969589};
    /**
     * STYLEABLE_40 has seven entries: 16842931, then 2130969198 to 2130969200 at indices 1 to 3,
     * then 2130969249, 2130969262 and 2130969263.
     */
    public static final int[] STYLEABLE_40 = {
            16842931,
            2130969198,
            2130969199,
            2130969200,
            2130969249,
            2130969262,
            2130969263
    };
    /**
     * STYLEABLE_41 has 11 entries. Indices 1 to 6 hold 2130968914 to 2130968919, and indices 7 to
     * 9 resume at 2130968921 to 2130968923.
     */
    public static final int[] STYLEABLE_41 = {
            2130968641,
            2130968914,
            2130968915,
            2130968916,
            2130968917,
            2130968918,
            2130968919,
            2130968921,
            2130968922,
            2130968923,
            2130969359
    };
    /**
     * STYLEABLE_42 has eight larger entries, starting with the pair 2130968639 and 2130968640.
     */
    public static final int[] STYLEABLE_42 = {
            2130968639,
            2130968640,
            2130968667,
            2130968826,
            2130968965,
            2130969089,
            2130969561,
            2130969720
    };
    /**
     * STYLEABLE_43 holds only 2130968982. That value also appears in STYLEABLE_1, 11, 21, 44, 46,
     * 71, 94, 96 and 113, each time at its own position.
     */
    public static final int[] STYLEABLE_43 = {2130968982};
    /**
     * STYLEABLE_44 has six entries, all larger values in ascending order from 2130968817 to
     * 2130969548.
     */
    public static final int[] STYLEABLE_44 = {
            2130968817,
            2130968982,
            2130969019,
            2130969102,
            2130969543,
            2130969548
    };
    public static final int[] STYLEABLE_45 = {2130968671, 2130968672};
    /**
     * STYLEABLE_46 has 17 entries in ascending order. Indices 13 and 14 hold the pair 2130969528
     * and 2130969531, which recurs in many sets.
     */
    public static final int[] STYLEABLE_46 = {
            16842766,
            2130968659,
            2130968660,
            2130968688,
            2130968982,
            2130968998,
            2130969031,
            2130969032,
            2130969102,
            2130969113,
            2130969351,
            2130969477,
            2130969503,
            2130969528,
            2130969531,
            2130969543,
            2130969809
    };
    public static final int[] STYLEABLE_47 = {2130968671};
    public static final int[] STYLEABLE_48 = {2130969168, 2130969280};
    /**
     * STYLEABLE_49 holds the seven consecutive values 2130969075 to 2130969081, so index i reads
     * 2130969075 + i for i from 0 to 6.
     */
    public static final int[] STYLEABLE_49 = {
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969081
    };
    /**
     * STYLEABLE_50 has ten entries: five smaller values at indices 0 to 4, then five larger ones,
     * with 2130969082 to 2130969084 at indices 6 to 8.
     */
    public static final int[] STYLEABLE_50 = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969073,
            2130969082,
            2130969083,
            2130969084,
            2130969782
    };
    public static final int[] STYLEABLE_51 = {16843017, 16843264, 2130969086};
    /**
     * STYLEABLE_52 = {16842755, 16842960, 16842961} and STYLEABLE_53 = {16842755, 16842961}. With
     * the middle value dropped, 16842961 moves from index 2 to index 1.
     */
    public static final int[] STYLEABLE_52 = {16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_53 = {16842755, 16842961};
    /**
     * STYLEABLE_54 has 12 entries, all smaller values; indices 8 to 11 are the consecutive values
     * 16844048 to 16844051.
     */
    public static final int[] STYLEABLE_54 = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static final int[] STYLEABLE_55 = {16843173, 16844052};
    /**
     * STYLEABLE_56 has 14 larger entries; indices 5 to 8 hold the consecutive values 2130969129 to
     * 2130969132.
     */
    public static final int[] STYLEABLE_56 = {
            2130968630,
            2130968682,
            2130968706,
            2130968891,
            2130968911,
            2130969129,
            2130969130,
            2130969131,
            2130969132,
            2130969426,
            2130969505,
            2130969506,
            2130969508,
            2130969824
    };
    /**
     * STYLEABLE_57 lists, in the same order, the seven values at indices 13 to 19 of STYLEABLE_23.
     * So position k there matches position k − 13 here; for example, STYLEABLE_23_INDEX_16 and
     * index 3 both give 2130969428.
     */
    public static final int[] STYLEABLE_57 = {2130969305, 2130969306, 2130969307, 2130969428, 2130969430, 2130969431, 2130969434};
    /**
     * STYLEABLE_58 has 19 entries, starting with the ten consecutive values 16843551 to 16843560
     * at indices 0 to 9.
     */
    public static final int[] STYLEABLE_58 = {
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968913,
            2130969088,
            2130969395,
            2130969397,
            2130969773,
            2130969775,
            2130969777
    };
    /**
     * STYLEABLE_59 and STYLEABLE_61 each have 21 entries and agree on the first 16. They differ
     * only in the last five: 2130969826 to 2130969830 here, 2130969825 to 2130969829 there. So
     * index 16 reads 2130969826 in this set and 2130969825 in the other.
     */
    public static final int[] STYLEABLE_59 = {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968913,
            2130969088,
            2130969395,
            2130969397,
            2130969775,
            2130969777,
            2130969826,
            2130969827,
            2130969828,
            2130969829,
            2130969830
    };
    /**
     * STYLEABLE_60 has 12 larger entries; indices 6 to 9 hold the consecutive values 2130969445 to
     * 2130969448.
     */
    public static final int[] STYLEABLE_60 = {
            2130968913,
            2130968960,
            2130969088,
            2130969178,
            2130969397,
            2130969443,
            2130969445,
            2130969446,
            2130969447,
            2130969448,
            2130969555,
            2130969775
    };
    /**
     * STYLEABLE_61 differs from STYLEABLE_59 only in its last five entries; index 20, the last,
     * reads 2130969829.
     */
    public static final int[] STYLEABLE_61 = {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968913,
            2130969088,
            2130969395,
            2130969397,
            2130969775,
            2130969777,
            2130969825,
            2130969826,
            2130969827,
            2130969828,
            2130969829
    };
    /**
     * STYLEABLE_62 has 13 larger entries in ascending order, from 2130969088 to 2130969820.
     */
    public static final int[] STYLEABLE_62 = {
            2130969088,
            2130969397,
            2130969398,
            2130969399,
            2130969416,
            2130969418,
            2130969419,
            2130969779,
            2130969780,
            2130969781,
            2130969818,
            2130969819,
            2130969820
    };
    /**
     * STYLEABLE_63 has 76 entries: nine smaller values at indices 0 to 8, then 67 larger ones.
     */
    public static final int[] STYLEABLE_63 = {
            16842948,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843701,
            16843702,
            2130968668,
            2130968669,
            2130968670,
            2130968747,
            2130968872,
            2130968873,
            2130969092,
            2130969203,
            2130969204,
            2130969205,
            2130969206,
            2130969207,
            2130969208,
            2130969209,
            2130969210,
            2130969211,
            2130969212,
            2130969213,
            2130969214,
            2130969215,
            2130969216,
            2130969217,
            2130969218,
            2130969219,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969250,
            2130969251,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969264,
            2130969275,
            2130969350,
            2130969355,
            2130969361,
            2130969365
    };
    /**
     * STYLEABLE_64 has nine entries; indices 2 to 4 hold the consecutive values 16843046 to
     * 16843048.
     */
    public static final int[] STYLEABLE_64 = {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968946,
            2130968954,
            2130969356,
            2130969542
    };
    public static final int[] STYLEABLE_65 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_66 = {2130969133, 2130969137};
    public static final int[] STYLEABLE_67 = {16843436, 16843437};
    public static final int[] STYLEABLE_68 = {
            2130968652,
            2130968653,
            2130968654,
            2130968655
    };
    /**
     * STYLEABLE_69 holds the six consecutive values 2130969309 to 2130969314, so index i reads
     * 2130969309 + i for i from 0 to 5.
     */
    public static final int[] STYLEABLE_69 = {
            2130969309,
            2130969310,
            2130969311,
            2130969312,
            2130969313,
            2130969314
    };
    public static final int[] STYLEABLE_70 = {16843296, 2130969549, 2130969550};
    /**
     * STYLEABLE_71 has 21 entries: six smaller values at indices 0 to 5, then fifteen larger ones.
     * Indices 11 to 13 hold 2130969116 to 2130969118.
     */
    public static final int[] STYLEABLE_71 = {
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968659,
            2130968660,
            2130968899,
            2130968982,
            2130969114,
            2130969116,
            2130969117,
            2130969118,
            2130969121,
            2130969122,
            2130969503,
            2130969528,
            2130969531,
            2130969592,
            2130969593
    };
    public static final int[] STYLEABLE_72 = {2130968753, 2130969525, 2130969554};
    /**
     * STYLEABLE_73 has ten entries: 16843277 at index 0, then nine larger values in ascending
     * order.
     */
    public static final int[] STYLEABLE_73 = {
            16843277,
            2130968924,
            2130968925,
            2130968926,
            2130968927,
            2130969412,
            2130969488,
            2130969842,
            2130969843,
            2130969844
    };
    /**
     * STYLEABLE_74 has ten entries: 16843191 to 16843194 at indices 0 to 3, then six larger values
     * ending with 2130969174 at index 9.
     */
    public static final int[] STYLEABLE_74 = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969149,
            2130969161,
            2130969162,
            2130969169,
            2130969170,
            2130969174
    };
    /**
     * STYLEABLE_75 has 13 entries. Its first seven are 16843237, then 2130968731 and 2130968755,
     * then 2130968757 to 2130968760.
     */
    public static final int[] STYLEABLE_75 = {
            16843237,
            2130968731,
            2130968755,
            2130968757,
            2130968758,
            2130968759,
            2130968760,
            2130969503,
            2130969528,
            2130969531,
            2130969586,
            2130969592,
            2130969593
    };
    /**
     * STYLEABLE_76 has three entries; its first and last, in that order, also make up
     * STYLEABLE_78.
     */
    public static final int[] STYLEABLE_76 = {2130968719, 2130968746, 2130969810};
    /**
     * STYLEABLE_77 has five entries and no declared index constants. Indices 1 and 2 hold the
     * consecutive pair 2130968952 and 2130968953, also found at positions 5 and 6 of STYLEABLE_96.
     */
    public static final int[] STYLEABLE_77 = {2130968947, 2130968952, 2130968953, 2130968955, 2130969188};
    public static final int[] STYLEABLE_78 = {2130968719, 2130969810};
    public static final int[] STYLEABLE_79 = {2130969528, 2130969531};
    public static final int[] STYLEABLE_80 = {16843958, 16844159, 2130969279};
    public static final int[] STYLEABLE_81 = {16842804, 16844159, 2130969279};
    public static final int[] STYLEABLE_82 = {2130968805, 2130969179};
    public static final int[] STYLEABLE_83 = {2130969299, 2130969301, 2130969405, 2130969601, 2130969739};
    /**
     * STYLEABLE_84 has six smaller entries; indices 3 to 5 hold 16843230 to 16843232.
     */
    public static final int[] STYLEABLE_84 = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };
    /**
     * STYLEABLE_85 has 23 entries: 13 smaller values at indices 0 to 12, then ten larger ones
     * starting at 2130968591.
     */
    public static final int[] STYLEABLE_85 = {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968591,
            2130968611,
            2130968613,
            2130968629,
            2130968876,
            2130969121,
            2130969122,
            2130969415,
            2130969537,
            2130969759
    };
    /**
     * STYLEABLE_86 has nine entries; indices 1 to 6 hold the consecutive values 16843052 to
     * 16843057.
     */
    public static final int[] STYLEABLE_86 = {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969476,
            2130969594
    };
    /**
     * STYLEABLE_87 holds the six consecutive values 2130969366 to 2130969371, so index i reads
     * 2130969366 + i.
     */
    public static final int[] STYLEABLE_87 = {
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969371
    };
    /**
     * STYLEABLE_88 has ten larger entries. It opens with 2130968633 and 2130968634, the same pair
     * found at indices 27 and 28 of STYLEABLE_35.
     */
    public static final int[] STYLEABLE_88 = {
            2130968633,
            2130968634,
            2130968960,
            2130969394,
            2130969396,
            2130969443,
            2130969481,
            2130969482,
            2130969483,
            2130969775
    };
    public static final int[] STYLEABLE_89 = {2130969417, 2130969420};
    /**
     * STYLEABLE_90 has six larger entries in ascending order.
     */
    public static final int[] STYLEABLE_90 = {
            2130968637,
            2130968912,
            2130969194,
            2130969372,
            2130969395,
            2130969544
    };
    public static final int[] STYLEABLE_91 = {2130968928, 2130969195};
    public static final int[] STYLEABLE_92 = {2130969650, 2130969651, 2130969652};
    /**
     * STYLEABLE_93 has five entries: three smaller values, then 2130969304 and 2130969528.
     */
    public static final int[] STYLEABLE_93 = {16843093, 16843097, 16843173, 2130969304, 2130969528};
    /**
     * STYLEABLE_94 has 14 larger entries. Indices 2 and 3 are 2130969147 and 2130969148, and
     * 2130969174 at index 11 is also the last entry of STYLEABLE_74.
     */
    public static final int[] STYLEABLE_94 = {
            2130968659,
            2130968982,
            2130969147,
            2130969148,
            2130969153,
            2130969154,
            2130969158,
            2130969159,
            2130969160,
            2130969172,
            2130969173,
            2130969174,
            2130969184,
            2130969357
    };
    public static final int[] STYLEABLE_95 = {
            2130969095,
            2130969156,
            2130969358,
            2130969428,
            2130969434
    };
    /**
     * STYLEABLE_96 has 35 entries: four smaller values at indices 0 to 3, then 31 larger ones.
     * Indices 30 to 33 hold 2130969595 to 2130969598.
     */
    public static final int[] STYLEABLE_96 = {
            16842931,
            16842964,
            16842973,
            16843039,
            2130968691,
            2130968952,
            2130968953,
            2130968971,
            2130968982,
            2130969095,
            2130969148,
            2130969150,
            2130969152,
            2130969153,
            2130969154,
            2130969155,
            2130969160,
            2130969161,
            2130969162,
            2130969163,
            2130969164,
            2130969165,
            2130969166,
            2130969167,
            2130969171,
            2130969174,
            2130969175,
            2130969357,
            2130969528,
            2130969531,
            2130969595,
            2130969596,
            2130969597,
            2130969598,
            2130969760
    };
    public static final int[] STYLEABLE_97 = {2130968802, 2130969649};
    /**
     * STYLEABLE_98 has 19 larger entries; indices 11 to 15 hold the consecutive values 2130969569
     * to 2130969573.
     */
    public static final int[] STYLEABLE_98 = {
            2130968642,
            2130968957,
            2130968958,
            2130968959,
            2130969278,
            2130969346,
            2130969354,
            2130969401,
            2130969410,
            2130969422,
            2130969504,
            2130969569,
            2130969570,
            2130969571,
            2130969572,
            2130969573,
            2130969761,
            2130969762,
            2130969763
    };
    public static final int[] STYLEABLE_99 = {16843126, 16843465, 2130969425};
    public static final int[] STYLEABLE_100 = {2130969583};
    /**
     * STYLEABLE_101 has two smaller values followed by three larger ones: 2130969237, 2130969395
     * and 2130969821.
     */
    public static final int[] STYLEABLE_101 = {16842972, 16843551, 2130969237, 2130969395, 2130969821};
    public static final int[] STYLEABLE_102 = {2130969337};
    public static final int[] STYLEABLE_103 = {2130969363, 2130969813};
    public static final int[] STYLEABLE_104 = {2130969427, 2130969433};
    /**
     * STYLEABLE_105 has 12 entries; indices 3 to 7 hold the consecutive values 2130969033 to
     * 2130969037.
     */
    public static final int[] STYLEABLE_105 = {
            16842948,
            16842987,
            16842993,
            2130969033,
            2130969034,
            2130969035,
            2130969036,
            2130969037,
            2130969196,
            2130969502,
            2130969560,
            2130969576
    };
    public static final int[] STYLEABLE_106 = {2130969142};
    public static final int[] STYLEABLE_107 = {2130968678};
    /**
     * STYLEABLE_108 has 17 entries: four smaller values at indices 0 to 3, then thirteen larger
     * ones.
     */
    public static final int[] STYLEABLE_108 = {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968807,
            2130968867,
            2130968929,
            2130969091,
            2130969123,
            2130969193,
            2130969484,
            2130969485,
            2130969514,
            2130969515,
            2130969599,
            2130969608,
            2130969822
    };
    /**
     * STYLEABLE_109 has ten entries, all reached by its constants STYLEABLE_109_INDEX_0 to _9. The
     * value 2130968899, which this set passes over between indices 4 and 5, is STYLEABLE_71[8].
     */
    public static final int[] STYLEABLE_109 = {
            2130968894,
            2130968895,
            2130968896,
            2130968897,
            2130968898,
            2130968900,
            2130968901,
            2130968902,
            2130968903,
            2130968904
    };
    /**
     * STYLEABLE_110 has 11 entries: the seven consecutive values 2130968883 to 2130968889, then
     * 2130969528, 2130969531, 2130969592 and 2130969593.
     */
    public static final int[] STYLEABLE_110 = {
            2130968883,
            2130968884,
            2130968885,
            2130968886,
            2130968887,
            2130968888,
            2130968889,
            2130969528,
            2130969531,
            2130969592,
            2130969593
    };
    /**
     * STYLEABLE_111 has 22 entries; indices 9 to 13 hold the consecutive values 2130969721 to
     * 2130969725.
     */
    public static final int[] STYLEABLE_111 = {
            16842766,
            16842788,
            16843078,
            16843486,
            16843487,
            2130969093,
            2130969094,
            2130969182,
            2130969183,
            2130969721,
            2130969722,
            2130969723,
            2130969724,
            2130969725,
            2130969729,
            2130969730,
            2130969731,
            2130969735,
            2130969765,
            2130969766,
            2130969767,
            2130969769
    };
    /**
     * STYLEABLE_112 holds three consecutive values, 2130969557 to 2130969559.
     */
    public static final int[] STYLEABLE_112 = {2130969557, 2130969558, 2130969559};
    /**
     * STYLEABLE_113 has eight entries. Indices 4 and 5 hold 2130968659 and 2130968660, the pair
     * that also sits at indices 1 and 2 of STYLEABLE_46 and of STYLEABLE_133.
     */
    public static final int[] STYLEABLE_113 = {
            16843039,
            2130968612,
            2130968635,
            2130968656,
            2130968659,
            2130968660,
            2130968982,
            2130969347
    };
    public static final int[] STYLEABLE_114 = {16842930, 16843126, 16843131, 16843362, 2130969460};
    public static final int[] STYLEABLE_115 = {16842960, 2130968874};
    /**
     * STYLEABLE_116 repeats STYLEABLE_8 value for value, as a separate array object.
     */
    public static final int[] STYLEABLE_116 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };
    public static final int[] STYLEABLE_117 = {16843161};
    public static final int[] STYLEABLE_118 = {2130968930};
    /**
     * STYLEABLE_119 has 14 entries; indices 8 to 10 hold the consecutive values 2130969726 to
     * 2130969728.
     */
    public static final int[] STYLEABLE_119 = {
            16843044,
            16843045,
            16843074,
            2130969546,
            2130969568,
            2130969613,
            2130969614,
            2130969618,
            2130969726,
            2130969727,
            2130969728,
            2130969764,
            2130969771,
            2130969772
    };
    public static final int[] STYLEABLE_120 = {2130969810};
    /**
     * STYLEABLE_121 = {16842754, 16842994, 16843087}; its first value also opens STYLEABLE_85.
     */
    public static final int[] STYLEABLE_121 = {16842754, 16842994, 16843087};
    /**
     * STYLEABLE_122 has 26 entries: 2130969621 to 2130969642 at indices 0 to 21, then 2130969644,
     * 2130969646, 2130969647 and 2130969648 at indices 22 to 25.
     */
    public static final int[] STYLEABLE_122 = {
            2130969621,
            2130969622,
            2130969623,
            2130969624,
            2130969625,
            2130969626,
            2130969627,
            2130969628,
            2130969629,
            2130969630,
            2130969631,
            2130969632,
            2130969633,
            2130969634,
            2130969635,
            2130969636,
            2130969637,
            2130969638,
            2130969639,
            2130969640,
            2130969641,
            2130969642,
            2130969644,
            2130969646,
            2130969647,
            2130969648
    };
    /**
     * STYLEABLE_123 has 16 entries. Indices 0 to 3 hold 16842901 to 16842904, and indices 6 to 9
     * hold 16843105 to 16843108.
     */
    public static final int[] STYLEABLE_123 = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969074,
            2130969083,
            2130969653,
            2130969708
    };
    public static final int[] STYLEABLE_124 = {2130969703};
    /**
     * STYLEABLE_125 has 67 entries in ascending order, grouped into runs of consecutive values.
     * For example, 2130969097 to 2130969100 sit at indices 38 to 41, and 2130969105 to 2130969108
     * at 42 to 45.
     */
    public static final int[] STYLEABLE_125 = {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968695,
            2130968696,
            2130968697,
            2130968698,
            2130968699,
            2130968700,
            2130968701,
            2130968702,
            2130968703,
            2130968704,
            2130968705,
            2130968905,
            2130968906,
            2130968907,
            2130968908,
            2130968909,
            2130968910,
            2130968990,
            2130968991,
            2130968992,
            2130968993,
            2130968994,
            2130968995,
            2130969001,
            2130969002,
            2130969003,
            2130969004,
            2130969005,
            2130969006,
            2130969007,
            2130969010,
            2130969097,
            2130969098,
            2130969099,
            2130969100,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969438,
            2130969439,
            2130969440,
            2130969441,
            2130969442,
            2130969453,
            2130969454,
            2130969455,
            2130969473,
            2130969474,
            2130969475,
            2130969528,
            2130969531,
            2130969578,
            2130969579,
            2130969580,
            2130969581,
            2130969582,
            2130969605,
            2130969606,
            2130969607
    };
    public static final int[] STYLEABLE_126 = {16842804, 2130968996, 2130968997};
    /**
     * STYLEABLE_127 has 30 entries. Indices 5 to 10 hold the consecutive values 2130968877 to
     * 2130968882, the same six values found at indices 3 to 8 of STYLEABLE_1.
     */
    public static final int[] STYLEABLE_127 = {
            16842927,
            16843072,
            2130968713,
            2130968815,
            2130968816,
            2130968877,
            2130968878,
            2130968879,
            2130968880,
            2130968881,
            2130968882,
            2130969298,
            2130969300,
            2130969348,
            2130969357,
            2130969403,
            2130969404,
            2130969460,
            2130969600,
            2130969602,
            2130969603,
            2130969738,
            2130969742,
            2130969743,
            2130969744,
            2130969745,
            2130969746,
            2130969747,
            2130969749,
            2130969750
    };
    /**
     * STYLEABLE_128 has eight entries: seven smaller values, then 2130968659 at index 7.
     */
    public static final int[] STYLEABLE_128 = {
            16842804,
            16842904,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968659
    };
    /**
     * STYLEABLE_129 has 12 entries: the nine consecutive values 16843552 to 16843560 at indices 0
     * to 8, then 16843770, 16843840 and 2130969773.
     */
    public static final int[] STYLEABLE_129 = {
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130969773
    };
    /**
     * STYLEABLE_130 has 11 entries: 16842960 at index 0, then ten larger values.
     */
    public static final int[] STYLEABLE_130 = {
            16842960,
            2130968649,
            2130968870,
            2130968871,
            2130968976,
            2130969195,
            2130969392,
            2130969443,
            2130969577,
            2130969774,
            2130969776
    };
    /**
     * STYLEABLE_131 has five entries; indices 1 to 4 hold the consecutive values 2130969497 to
     * 2130969500.
     */
    public static final int[] STYLEABLE_131 = {
            2130968874,
            2130969497,
            2130969498,
            2130969499,
            2130969500
    };
    /**
     * STYLEABLE_132 has five entries, two smaller values followed by three larger ones.
     */
    public static final int[] STYLEABLE_132 = {
            16842752,
            16842970,
            2130969429,
            2130969432,
            2130969718
    };
    /**
     * STYLEABLE_133 = {16842964, 2130968659, 2130968660}; the same three values occupy indices 0,
     * 6 and 7 of STYLEABLE_71.
     */
    public static final int[] STYLEABLE_133 = {16842964, 2130968659, 2130968660};
    /**
     * STYLEABLE_134 holds only 16842948, the first value of STYLEABLE_35, STYLEABLE_36,
     * STYLEABLE_38 and STYLEABLE_63.
     */
    public static final int[] STYLEABLE_134 = {16842948};
    /**
     * STYLEABLE_135 = {16842960, 16842994, 16842995} is the last array in the class, and no index
     * constants are declared for it.
     */
    public static final int[] STYLEABLE_135 = {16842960, 16842994, 16842995};
}
