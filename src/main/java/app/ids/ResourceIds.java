/*
 * Collects integer ids in one holder of public static final int fields with no methods, so callers
 * read them as ResourceIds.name and the class keeps no mutable state. It holds two independent
 * sets. The first is 382 fields set from integer literals under letter-and-digit names. The second
 * copies each value from the imported R.id field of the same name. No field refers to another
 * field of this class, so declaration order never changes a value. Because the literal set never
 * reads R, a regenerated R.id table moves only the named set.
 */
package app.ids;

import org.britedor.mspa.console.R;

// Android view resource ids (R.id values).
public final class ResourceIds {
    /**
     * Each literal field is a constant variable under Java's rules: it is static, final and
     * primitive, and a literal initializes it. javac therefore copies its value into every class
     * that reads it. After a number here changes, any class using it must be recompiled or it
     * keeps the old value. Being constants, these fields may also serve as switch case labels.
     */
    public static final int resIdA = 2131296392;
    public static final int resIdB = 2131296393;
    public static final int resIdC = 2131296394;
    public static final int resIdD = 2131296395;
    public static final int resIdE = 2131296396;
    /**
     * Values inside a group rise, but they do not always rise by one. resIdE is 2131296396 and
     * resIdF is 2131296398, so no field holds 2131296397. An id therefore cannot be computed as
     * resIdA plus a letter offset. Across these 26 fields the span is 28 values.
     */
    public static final int resIdF = 2131296398;
    public static final int resIdG = 2131296399;
    public static final int resIdH = 2131296400;
    public static final int resIdI = 2131296401;
    public static final int resIdJ = 2131296402;
    public static final int resIdK = 2131296403;
    public static final int resIdL = 2131296404;
    public static final int resIdM = 2131296405;
    public static final int resIdN = 2131296406;
    public static final int resIdO = 2131296407;
    public static final int resIdP = 2131296408;
    public static final int resIdQ = 2131296409;
    public static final int resIdR = 2131296410;
    public static final int resIdS = 2131296411;
    /**
     * A second hole sits just above this line: resIdS is 2131296411 and resIdT is 2131296413, so
     * 2131296412 is skipped as well.
     */
    public static final int resIdT = 2131296413;
    public static final int resIdU = 2131296414;
    public static final int resIdV = 2131296415;
    public static final int resIdW = 2131296416;
    public static final int resIdX = 2131296417;
    public static final int resIdY = 2131296418;
    /**
     * resIdZ ends this group at 2131296419, and resIdLowerA0, declared much further down, starts
     * at 2131296420. Sorted by value, the uppercase and lowercase groups interleave instead of
     * following the order in which they are declared.
     */
    public static final int resIdZ = 2131296419;

    /**
     * Each uppercase group has exactly 26 fields, one per letter A to Z, sharing a suffix. Here
     * the suffix is 0 and the values run from 2131296447 to 2131296545.
     */
    public static final int resIdA0 = 2131296447;
    public static final int resIdB0 = 2131296448;
    public static final int resIdC0 = 2131296449;
    public static final int resIdD0 = 2131296450;
    public static final int resIdE0 = 2131296451;
    public static final int resIdF0 = 2131296452;
    public static final int resIdG0 = 2131296453;
    public static final int resIdH0 = 2131296454;
    public static final int resIdI0 = 2131296455;
    public static final int resIdJ0 = 2131296456;
    public static final int resIdK0 = 2131296457;
    public static final int resIdL0 = 2131296458;
    /**
     * The step from resIdL0 (2131296458) to this value is 8, and later steps in this group reach
     * 18, from resIdY0 at 2131296527 to resIdZ0 at 2131296545. The distance between neighbours
     * carries nothing a caller can rely on.
     */
    public static final int resIdM0 = 2131296466;
    public static final int resIdN0 = 2131296467;
    public static final int resIdO0 = 2131296477;
    public static final int resIdP0 = 2131296480;
    public static final int resIdQ0 = 2131296483;
    public static final int resIdR0 = 2131296496;
    public static final int resIdS0 = 2131296506;
    public static final int resIdT0 = 2131296507;
    public static final int resIdU0 = 2131296508;
    public static final int resIdV0 = 2131296510;
    public static final int resIdW0 = 2131296511;
    public static final int resIdX0 = 2131296512;
    public static final int resIdY0 = 2131296527;
    /**
     * resIdZ0 at 2131296545 and resIdLowerA1 at 2131296547 differ by 2, so 2131296546 is held by
     * no field. Of the fourteen boundaries where one group's top meets the next group's bottom by
     * value, this is the only one whose step is not 1.
     */
    public static final int resIdZ0 = 2131296545;

    /**
     * Suffix-1 values span 2131296593 to 2131296647, starting one above resIdLowerZ1 (2131296592).
     * Every lowercase group ends exactly one below the uppercase group with the same suffix; for
     * example, resIdLowerZ is 2131296391 and resIdA is 2131296392.
     */
    public static final int resIdA1 = 2131296593;
    public static final int resIdB1 = 2131296597;
    public static final int resIdC1 = 2131296599;
    public static final int resIdD1 = 2131296601;
    public static final int resIdE1 = 2131296602;
    public static final int resIdF1 = 2131296604;
    public static final int resIdG1 = 2131296605;
    public static final int resIdH1 = 2131296606;
    public static final int resIdI1 = 2131296607;
    public static final int resIdJ1 = 2131296608;
    public static final int resIdK1 = 2131296610;
    public static final int resIdL1 = 2131296611;
    public static final int resIdM1 = 2131296613;
    public static final int resIdN1 = 2131296614;
    public static final int resIdO1 = 2131296615;
    public static final int resIdP1 = 2131296616;
    public static final int resIdQ1 = 2131296617;
    public static final int resIdR1 = 2131296618;
    public static final int resIdS1 = 2131296619;
    public static final int resIdT1 = 2131296620;
    public static final int resIdU1 = 2131296621;
    public static final int resIdV1 = 2131296622;
    /**
     * resIdV1 is 2131296622 and this field is 2131296639, a jump of 17 inside one group.
     */
    public static final int resIdW1 = 2131296639;
    public static final int resIdX1 = 2131296640;
    public static final int resIdY1 = 2131296641;
    public static final int resIdZ1 = 2131296647;

    /**
     * Suffix-2 values run from 2131296699 to 2131296771. Steps inside the group range from 1 to
     * 19, the largest being from resIdV2 at 2131296748 to resIdW2 at 2131296767.
     */
    public static final int resIdA2 = 2131296699;
    public static final int resIdB2 = 2131296700;
    public static final int resIdC2 = 2131296701;
    public static final int resIdD2 = 2131296702;
    public static final int resIdE2 = 2131296703;
    public static final int resIdF2 = 2131296706;
    public static final int resIdG2 = 2131296707;
    public static final int resIdH2 = 2131296708;
    public static final int resIdI2 = 2131296709;
    public static final int resIdJ2 = 2131296712;
    public static final int resIdK2 = 2131296713;
    public static final int resIdL2 = 2131296714;
    public static final int resIdM2 = 2131296715;
    public static final int resIdN2 = 2131296716;
    public static final int resIdO2 = 2131296717;
    public static final int resIdP2 = 2131296735;
    public static final int resIdQ2 = 2131296737;
    public static final int resIdR2 = 2131296738;
    public static final int resIdS2 = 2131296741;
    public static final int resIdT2 = 2131296742;
    public static final int resIdU2 = 2131296744;
    public static final int resIdV2 = 2131296748;
    public static final int resIdW2 = 2131296767;
    public static final int resIdX2 = 2131296768;
    public static final int resIdY2 = 2131296770;
    public static final int resIdZ2 = 2131296771;

    /**
     * Suffix-3 values start at 2131296800, one above resIdLowerZ3 (2131296799), and end at
     * 2131296947, one below resIdLowerA4.
     */
    public static final int resIdA3 = 2131296800;
    public static final int resIdB3 = 2131296802;
    public static final int resIdC3 = 2131296803;
    public static final int resIdD3 = 2131296804;
    public static final int resIdE3 = 2131296806;
    public static final int resIdF3 = 2131296807;
    public static final int resIdG3 = 2131296808;
    public static final int resIdH3 = 2131296811;
    /**
     * This field is 64 above resIdH3 (2131296811 to 2131296875), the widest step between
     * neighbours in any uppercase group. resIdJ3 then follows 33 further on, at 2131296908.
     */
    public static final int resIdI3 = 2131296875;
    public static final int resIdJ3 = 2131296908;
    public static final int resIdK3 = 2131296911;
    public static final int resIdL3 = 2131296914;
    public static final int resIdM3 = 2131296915;
    public static final int resIdN3 = 2131296917;
    public static final int resIdO3 = 2131296918;
    public static final int resIdP3 = 2131296919;
    public static final int resIdQ3 = 2131296932;
    public static final int resIdR3 = 2131296939;
    public static final int resIdS3 = 2131296940;
    public static final int resIdT3 = 2131296941;
    public static final int resIdU3 = 2131296942;
    public static final int resIdV3 = 2131296943;
    public static final int resIdW3 = 2131296944;
    public static final int resIdX3 = 2131296945;
    public static final int resIdY3 = 2131296946;
    public static final int resIdZ3 = 2131296947;

    /**
     * Suffix-4 values run from 2131296992 to 2131297109. The largest step is 45, from resIdM4 at
     * 2131297017 to resIdN4 at 2131297062.
     */
    public static final int resIdA4 = 2131296992;
    public static final int resIdB4 = 2131296994;
    public static final int resIdC4 = 2131296995;
    public static final int resIdD4 = 2131296996;
    public static final int resIdE4 = 2131296997;
    public static final int resIdF4 = 2131297001;
    public static final int resIdG4 = 2131297002;
    public static final int resIdH4 = 2131297003;
    public static final int resIdI4 = 2131297004;
    public static final int resIdJ4 = 2131297006;
    public static final int resIdK4 = 2131297007;
    public static final int resIdL4 = 2131297011;
    public static final int resIdM4 = 2131297017;
    public static final int resIdN4 = 2131297062;
    public static final int resIdO4 = 2131297063;
    public static final int resIdP4 = 2131297064;
    public static final int resIdQ4 = 2131297069;
    public static final int resIdR4 = 2131297075;
    public static final int resIdS4 = 2131297078;
    public static final int resIdT4 = 2131297101;
    public static final int resIdU4 = 2131297103;
    public static final int resIdV4 = 2131297104;
    public static final int resIdW4 = 2131297106;
    public static final int resIdX4 = 2131297107;
    public static final int resIdY4 = 2131297108;
    public static final int resIdZ4 = 2131297109;

    /**
     * resIdA5 at 2131297203 sits one above resIdLowerZ5, and resIdZ5 at 2131297241 is the highest
     * uppercase value. Only the suffix-6 lowercase group lies above it.
     */
    public static final int resIdA5 = 2131297203;
    public static final int resIdB5 = 2131297204;
    public static final int resIdC5 = 2131297205;
    public static final int resIdD5 = 2131297206;
    public static final int resIdE5 = 2131297208;
    public static final int resIdF5 = 2131297213;
    public static final int resIdG5 = 2131297214;
    public static final int resIdH5 = 2131297215;
    public static final int resIdI5 = 2131297218;
    public static final int resIdJ5 = 2131297219;
    public static final int resIdK5 = 2131297222;
    /**
     * From resIdK5 (2131297222) to here the step is 2, and from resIdJ5 (2131297219) to resIdK5 it
     * is 3. Lookups must use these exact fields, not arithmetic on a neighbour.
     */
    public static final int resIdL5 = 2131297224;
    public static final int resIdM5 = 2131297225;
    public static final int resIdN5 = 2131297226;
    public static final int resIdO5 = 2131297227;
    public static final int resIdP5 = 2131297229;
    public static final int resIdQ5 = 2131297230;
    public static final int resIdR5 = 2131297231;
    public static final int resIdS5 = 2131297233;
    public static final int resIdT5 = 2131297234;
    public static final int resIdU5 = 2131297235;
    public static final int resIdV5 = 2131297236;
    public static final int resIdW5 = 2131297237;
    public static final int resIdX5 = 2131297239;
    public static final int resIdY5 = 2131297240;
    public static final int resIdZ5 = 2131297241;

    /**
     * Lowercase groups repeat the A to Z scheme with Lower in the name and suffixes from none to
     * 6. resIdLowerA, at 2131296330, holds the smallest literal in the class.
     */
    public static final int resIdLowerA = 2131296330;
    public static final int resIdLowerB = 2131296335;
    /**
     * resIdLowerB is 2131296335 and this field is 2131296368, a step of 33. From here through
     * resIdLowerZ, the 24 fields take the 24 consecutive values 2131296368 to 2131296391.
     */
    public static final int resIdLowerC = 2131296368;
    public static final int resIdLowerD = 2131296369;
    public static final int resIdLowerE = 2131296370;
    public static final int resIdLowerF = 2131296371;
    public static final int resIdLowerG = 2131296372;
    public static final int resIdLowerH = 2131296373;
    public static final int resIdLowerI = 2131296374;
    public static final int resIdLowerJ = 2131296375;
    public static final int resIdLowerK = 2131296376;
    public static final int resIdLowerL = 2131296377;
    public static final int resIdLowerM = 2131296378;
    public static final int resIdLowerN = 2131296379;
    public static final int resIdLowerO = 2131296380;
    public static final int resIdLowerP = 2131296381;
    public static final int resIdLowerQ = 2131296382;
    public static final int resIdLowerR = 2131296383;
    public static final int resIdLowerS = 2131296384;
    public static final int resIdLowerT = 2131296385;
    public static final int resIdLowerU = 2131296386;
    public static final int resIdLowerV = 2131296387;
    public static final int resIdLowerW = 2131296388;
    public static final int resIdLowerX = 2131296389;
    public static final int resIdLowerY = 2131296390;
    public static final int resIdLowerZ = 2131296391;

    /**
     * All 26 suffix-0 lowercase values fall between resIdZ (2131296419) and resIdA0 (2131296447).
     * Inside that range only 2131296424 is skipped, just before resIdLowerE0, which gives 27
     * values for 26 fields.
     */
    public static final int resIdLowerA0 = 2131296420;
    public static final int resIdLowerB0 = 2131296421;
    public static final int resIdLowerC0 = 2131296422;
    public static final int resIdLowerD0 = 2131296423;
    public static final int resIdLowerE0 = 2131296425;
    public static final int resIdLowerF0 = 2131296426;
    public static final int resIdLowerG0 = 2131296427;
    public static final int resIdLowerH0 = 2131296428;
    public static final int resIdLowerI0 = 2131296429;
    public static final int resIdLowerJ0 = 2131296430;
    public static final int resIdLowerK0 = 2131296431;
    public static final int resIdLowerL0 = 2131296432;
    public static final int resIdLowerM0 = 2131296433;
    public static final int resIdLowerN0 = 2131296434;
    public static final int resIdLowerO0 = 2131296435;
    public static final int resIdLowerP0 = 2131296436;
    public static final int resIdLowerQ0 = 2131296437;
    public static final int resIdLowerR0 = 2131296438;
    public static final int resIdLowerS0 = 2131296439;
    public static final int resIdLowerT0 = 2131296440;
    public static final int resIdLowerU0 = 2131296441;
    public static final int resIdLowerV0 = 2131296442;
    public static final int resIdLowerW0 = 2131296443;
    public static final int resIdLowerX0 = 2131296444;
    public static final int resIdLowerY0 = 2131296445;
    public static final int resIdLowerZ0 = 2131296446;

    /**
     * Suffix-1 lowercase values run from 2131296547 to 2131296592. The opening steps are wide, 8
     * to resIdLowerB1 and 9 to resIdLowerC1, and the steps narrow to 1 from resIdLowerS1 onward.
     */
    public static final int resIdLowerA1 = 2131296547;
    public static final int resIdLowerB1 = 2131296555;
    public static final int resIdLowerC1 = 2131296564;
    public static final int resIdLowerD1 = 2131296565;
    public static final int resIdLowerE1 = 2131296567;
    public static final int resIdLowerF1 = 2131296568;
    public static final int resIdLowerG1 = 2131296569;
    public static final int resIdLowerH1 = 2131296570;
    public static final int resIdLowerI1 = 2131296571;
    public static final int resIdLowerJ1 = 2131296574;
    public static final int resIdLowerK1 = 2131296575;
    public static final int resIdLowerL1 = 2131296576;
    public static final int resIdLowerM1 = 2131296577;
    public static final int resIdLowerN1 = 2131296578;
    public static final int resIdLowerO1 = 2131296579;
    public static final int resIdLowerP1 = 2131296581;
    public static final int resIdLowerQ1 = 2131296582;
    public static final int resIdLowerR1 = 2131296583;
    public static final int resIdLowerS1 = 2131296585;
    public static final int resIdLowerT1 = 2131296586;
    public static final int resIdLowerU1 = 2131296587;
    public static final int resIdLowerV1 = 2131296588;
    public static final int resIdLowerW1 = 2131296589;
    public static final int resIdLowerX1 = 2131296590;
    public static final int resIdLowerY1 = 2131296591;
    public static final int resIdLowerZ1 = 2131296592;

    /**
     * Suffix-2 lowercase values run from 2131296648, one above resIdZ1, to 2131296698, one below
     * resIdA2. The first step, to resIdLowerB2 at 2131296658, is 10.
     */
    public static final int resIdLowerA2 = 2131296648;
    public static final int resIdLowerB2 = 2131296658;
    public static final int resIdLowerC2 = 2131296659;
    public static final int resIdLowerD2 = 2131296660;
    public static final int resIdLowerE2 = 2131296661;
    public static final int resIdLowerF2 = 2131296662;
    public static final int resIdLowerG2 = 2131296663;
    public static final int resIdLowerH2 = 2131296664;
    public static final int resIdLowerI2 = 2131296665;
    public static final int resIdLowerJ2 = 2131296666;
    public static final int resIdLowerK2 = 2131296669;
    public static final int resIdLowerL2 = 2131296677;
    public static final int resIdLowerM2 = 2131296680;
    public static final int resIdLowerN2 = 2131296681;
    public static final int resIdLowerO2 = 2131296682;
    public static final int resIdLowerP2 = 2131296683;
    public static final int resIdLowerQ2 = 2131296684;
    public static final int resIdLowerR2 = 2131296685;
    public static final int resIdLowerS2 = 2131296686;
    public static final int resIdLowerT2 = 2131296687;
    public static final int resIdLowerU2 = 2131296688;
    public static final int resIdLowerV2 = 2131296692;
    public static final int resIdLowerW2 = 2131296693;
    public static final int resIdLowerX2 = 2131296694;
    public static final int resIdLowerY2 = 2131296696;
    public static final int resIdLowerZ2 = 2131296698;

    /**
     * Suffix-3 lowercase values run from 2131296772 to 2131296799. Of the 28 values in that range,
     * only 2131296778 and 2131296794 are held by no field.
     */
    public static final int resIdLowerA3 = 2131296772;
    public static final int resIdLowerB3 = 2131296773;
    public static final int resIdLowerC3 = 2131296774;
    public static final int resIdLowerD3 = 2131296775;
    public static final int resIdLowerE3 = 2131296776;
    public static final int resIdLowerF3 = 2131296777;
    public static final int resIdLowerG3 = 2131296779;
    public static final int resIdLowerH3 = 2131296780;
    public static final int resIdLowerI3 = 2131296781;
    public static final int resIdLowerJ3 = 2131296782;
    public static final int resIdLowerK3 = 2131296783;
    public static final int resIdLowerL3 = 2131296784;
    public static final int resIdLowerM3 = 2131296785;
    public static final int resIdLowerN3 = 2131296786;
    public static final int resIdLowerO3 = 2131296787;
    public static final int resIdLowerP3 = 2131296788;
    public static final int resIdLowerQ3 = 2131296789;
    public static final int resIdLowerR3 = 2131296790;
    public static final int resIdLowerS3 = 2131296791;
    public static final int resIdLowerT3 = 2131296792;
    public static final int resIdLowerU3 = 2131296793;
    public static final int resIdLowerV3 = 2131296795;
    public static final int resIdLowerW3 = 2131296796;
    public static final int resIdLowerX3 = 2131296797;
    public static final int resIdLowerY3 = 2131296798;
    public static final int resIdLowerZ3 = 2131296799;

    /**
     * Suffix-4 lowercase values run from 2131296948 to 2131296991. They sit between resIdZ3
     * (2131296947) and resIdA4 (2131296992) with no overlap.
     */
    public static final int resIdLowerA4 = 2131296948;
    public static final int resIdLowerB4 = 2131296949;
    public static final int resIdLowerC4 = 2131296950;
    public static final int resIdLowerD4 = 2131296951;
    public static final int resIdLowerE4 = 2131296952;
    public static final int resIdLowerF4 = 2131296955;
    public static final int resIdLowerG4 = 2131296958;
    public static final int resIdLowerH4 = 2131296959;
    public static final int resIdLowerI4 = 2131296960;
    public static final int resIdLowerJ4 = 2131296966;
    public static final int resIdLowerK4 = 2131296969;
    public static final int resIdLowerL4 = 2131296970;
    public static final int resIdLowerM4 = 2131296971;
    public static final int resIdLowerN4 = 2131296973;
    public static final int resIdLowerO4 = 2131296974;
    public static final int resIdLowerP4 = 2131296975;
    public static final int resIdLowerQ4 = 2131296976;
    public static final int resIdLowerR4 = 2131296977;
    public static final int resIdLowerS4 = 2131296979;
    public static final int resIdLowerT4 = 2131296980;
    public static final int resIdLowerU4 = 2131296982;
    public static final int resIdLowerV4 = 2131296983;
    public static final int resIdLowerW4 = 2131296985;
    public static final int resIdLowerX4 = 2131296986;
    public static final int resIdLowerY4 = 2131296987;
    public static final int resIdLowerZ4 = 2131296991;

    /**
     * Suffix-5 lowercase values run from 2131297110 to 2131297202. The largest step is 23, from
     * resIdLowerF5 at 2131297133 to resIdLowerG5 at 2131297156.
     */
    public static final int resIdLowerA5 = 2131297110;
    public static final int resIdLowerB5 = 2131297111;
    public static final int resIdLowerC5 = 2131297112;
    public static final int resIdLowerD5 = 2131297113;
    public static final int resIdLowerE5 = 2131297115;
    public static final int resIdLowerF5 = 2131297133;
    public static final int resIdLowerG5 = 2131297156;
    public static final int resIdLowerH5 = 2131297159;
    public static final int resIdLowerI5 = 2131297172;
    public static final int resIdLowerJ5 = 2131297174;
    public static final int resIdLowerK5 = 2131297176;
    public static final int resIdLowerL5 = 2131297177;
    public static final int resIdLowerM5 = 2131297181;
    public static final int resIdLowerN5 = 2131297182;
    public static final int resIdLowerO5 = 2131297183;
    public static final int resIdLowerP5 = 2131297185;
    public static final int resIdLowerQ5 = 2131297188;
    public static final int resIdLowerR5 = 2131297189;
    public static final int resIdLowerS5 = 2131297191;
    public static final int resIdLowerT5 = 2131297192;
    public static final int resIdLowerU5 = 2131297194;
    public static final int resIdLowerV5 = 2131297198;
    public static final int resIdLowerW5 = 2131297199;
    public static final int resIdLowerX5 = 2131297200;
    public static final int resIdLowerY5 = 2131297201;
    public static final int resIdLowerZ5 = 2131297202;

    /**
     * This is the only group that does not reach Z: it has 18 fields, resIdLowerA6 to
     * resIdLowerR6, valued 2131297242 to 2131297277. resIdLowerR6 is the largest literal in the
     * class.
     */
    public static final int resIdLowerA6 = 2131297242;
    public static final int resIdLowerB6 = 2131297243;
    public static final int resIdLowerC6 = 2131297244;
    public static final int resIdLowerD6 = 2131297245;
    public static final int resIdLowerE6 = 2131297246;
    public static final int resIdLowerF6 = 2131297253;
    public static final int resIdLowerG6 = 2131297254;
    public static final int resIdLowerH6 = 2131297255;
    public static final int resIdLowerI6 = 2131297256;
    public static final int resIdLowerJ6 = 2131297257;
    public static final int resIdLowerK6 = 2131297258;
    public static final int resIdLowerL6 = 2131297260;
    public static final int resIdLowerM6 = 2131297261;
    public static final int resIdLowerN6 = 2131297262;
    public static final int resIdLowerO6 = 2131297265;
    public static final int resIdLowerP6 = 2131297266;
    public static final int resIdLowerQ6 = 2131297276;
    /**
     * Integer.MAX_VALUE (2147483647) is 16186370 above this value, so every literal fits an int.
     * Java rejects an int literal larger than 2147483647 at compile time instead of wrapping it.
     */
    public static final int resIdLowerR6 = 2131297277;

    // The names the code uses, each the R.id of the same name.
    public static final int aboutButton = R.id.aboutButton;
    /**
     * Unlike the literal set, each field here takes its value from R.id. Whether a field is a
     * constant variable, inlined into callers and usable as a switch label, depends on how the
     * R.id field is declared, which this class does not control. The set is listed alphabetically
     * ignoring case, with an underscore sorting before letters.
     */
    public static final int activeOptionsRow = R.id.activeOptionsRow;
    public static final int adapterDetails = R.id.adapterDetails;
    public static final int adapterName = R.id.adapterName;
    /**
     * Names mix camelCase, snake_case and upper case, and each repeats its R.id name exactly.
     * Renaming a field here leaves the R.id entry untouched, while removing or renaming that R.id
     * entry stops this line from compiling.
     */
    public static final int add_secret_button = R.id.add_secret_button;
    public static final int audioDeviceList = R.id.audioDeviceList;
    public static final int bottomButton = R.id.bottomButton;
    public static final int bottomImageButton = R.id.bottomImageButton;
    public static final int btnChat = R.id.btnChat;
    public static final int btnClearRemoteFiles = R.id.btnClearRemoteFiles;
    public static final int btnClipboardBack = R.id.btnClipboardBack;
    public static final int btnFiles = R.id.btnFiles;
    public static final int btnFromRemote = R.id.btnFromRemote;
    public static final int btnHome = R.id.btnHome;
    public static final int btnInfo = R.id.btnInfo;
    public static final int btnInsertNoFormat = R.id.btnInsertNoFormat;
    public static final int btnSession = R.id.btnSession;
    public static final int btnSessionView = R.id.btnSessionView;
    public static final int btnSettings = R.id.btnSettings;
    public static final int btnToRemote = R.id.btnToRemote;
    public static final int cancelAllButton = R.id.cancelAllButton;
    public static final int cancelButton = R.id.cancelButton;
    public static final int chat_input = R.id.chat_input;
    public static final int chat_list = R.id.chat_list;
    public static final int chat_send_button = R.id.chat_send_button;
    public static final int chat_title = R.id.chat_title;
    public static final int chat_typing_indicator = R.id.chat_typing_indicator;
    public static final int closeButton = R.id.closeButton;
    public static final int collapseAllButton = R.id.collapseAllButton;
    public static final int computer_domain = R.id.computer_domain;
    public static final int computer_name = R.id.computer_name;
    public static final int confirm_layout = R.id.confirm_layout;
    public static final int confirm_password_field = R.id.confirm_password_field;
    public static final int copyPasswordButton = R.id.copyPasswordButton;
    public static final int copyUserButton = R.id.copyUserButton;
    /**
     * CREDENTIALS_SUBMIT_BUTTON, SUBMIT_BUTTON and submitButton read three different R.id names.
     * Nothing in this class makes them aliases, so they need not share a value.
     */
    public static final int CREDENTIALS_SUBMIT_BUTTON = R.id.CREDENTIALS_SUBMIT_BUTTON;
    public static final int credentialTypeView = R.id.credentialTypeView;
    public static final int customer_email = R.id.customer_email;
    public static final int customer_name = R.id.customer_name;
    public static final int customer_number = R.id.customer_number;
    public static final int dashboard_list = R.id.dashboard_list;
    public static final int datacenterSpinner = R.id.datacenterSpinner;
    public static final int dateModifiedView = R.id.dateModifiedView;
    public static final int deleteButton = R.id.deleteButton;
    /**
     * DESCRIPTION_TEXT, descriptionView and problem_description likewise read separate R.id names.
     * A caller must pick the one it needs; the fields are not interchangeable.
     */
    public static final int DESCRIPTION_TEXT = R.id.DESCRIPTION_TEXT;
    public static final int descriptionView = R.id.descriptionView;
    public static final int details_form = R.id.details_form;
    public static final int details_save_button = R.id.details_save_button;
    public static final int details_scroll = R.id.details_scroll;
    public static final int details_session_info = R.id.details_session_info;
    public static final int emailField = R.id.emailField;
    public static final int emergencyRebootButton = R.id.emergencyRebootButton;
    public static final int emptyView = R.id.emptyView;
    public static final int expandAllButton = R.id.expandAllButton;
    /**
     * FLIPPER and viewFlipper, further down, are distinct fields fed from distinct R.id names, as
     * are the two FINGERPRINT fields listed together here.
     */
    public static final int FINGERPRINT_DIVIDER = R.id.FINGERPRINT_DIVIDER;
    public static final int FINGERPRINT_SWITCH = R.id.FINGERPRINT_SWITCH;
    public static final int FLIPPER = R.id.FLIPPER;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int HEADER_TEXT = R.id.HEADER_TEXT;
    /**
     * Several imgBtn fields mirror btn fields by name, such as imgBtnChat with btnChat and
     * imgBtnFiles with btnFiles, but each reads its own R.id entry. imgBtnLock has no btn
     * counterpart in this class.
     */
    public static final int imgBtnChat = R.id.imgBtnChat;
    public static final int imgBtnClipboardBack = R.id.imgBtnClipboardBack;
    public static final int imgBtnFiles = R.id.imgBtnFiles;
    public static final int imgBtnInfo = R.id.imgBtnInfo;
    public static final int imgBtnLock = R.id.imgBtnLock;
    public static final int imgBtnSession = R.id.imgBtnSession;
    public static final int imgBtnSessionView = R.id.imgBtnSessionView;
    public static final int imgBtnSettings = R.id.imgBtnSettings;
    public static final int inputMethodButton = R.id.inputMethodButton;
    /**
     * inputMethodButton, inputMethodSwitch, keyboardButton, keyboardIconButton and keyboardSwitch
     * are five separate entries. Each resolves on its own, so swapping one for another still
     * compiles but yields a different id.
     */
    public static final int inputMethodSwitch = R.id.inputMethodSwitch;
    public static final int keyboardButton = R.id.keyboardButton;
    public static final int keyboardIconButton = R.id.keyboardIconButton;
    public static final int keyboardLayout = R.id.keyboardLayout;
    public static final int keyboardSwitch = R.id.keyboardSwitch;
    public static final int lyInsertNoFormat = R.id.lyInsertNoFormat;
    public static final int lyPrivacyMode = R.id.lyPrivacyMode;
    public static final int lyRemoteView = R.id.lyRemoteView;
    public static final int lySwitchRemView = R.id.lySwitchRemView;
    public static final int lyViewerOnly = R.id.lyViewerOnly;
    public static final int messageText = R.id.messageText;
    public static final int mfaCodeField = R.id.mfaCodeField;
    public static final int mfaPromptView = R.id.mfaPromptView;
    public static final int monitorContainer = R.id.monitorContainer;
    public static final int monitorName = R.id.monitorName;
    public static final int monitorPreview = R.id.monitorPreview;
    public static final int name_layout = R.id.name_layout;
    public static final int nextButton = R.id.nextButton;
    public static final int nodeCopy = R.id.nodeCopy;
    public static final int nodeExpand = R.id.nodeExpand;
    public static final int nodeIcon = R.id.nodeIcon;
    public static final int nodeTitle = R.id.nodeTitle;
    public static final int note_field = R.id.note_field;
    public static final int note_layout = R.id.note_layout;
    public static final int notes = R.id.notes;
    public static final int notesView = R.id.notesView;
    public static final int openButton = R.id.openButton;
    public static final int organizationKeyField = R.id.organizationKeyField;
    public static final int pageContainer = R.id.pageContainer;
    /**
     * PASSWORD_FIELD, password_field and passwordField differ only in case and underscores. Java
     * treats them as three identifiers, each bound to a different R.id name, so a slip between
     * them still compiles and gives another field's value.
     */
    public static final int PASSWORD_FIELD = R.id.PASSWORD_FIELD;
    public static final int password_field = R.id.password_field;
    public static final int password_layout = R.id.password_layout;
    public static final int passwordField = R.id.passwordField;
    public static final int passwordList = R.id.passwordList;
    public static final int passwordView = R.id.passwordView;
    /**
     * positionButton0 to positionButton5 form a numbered run of six, but each value comes from
     * R.id separately. Nothing here makes them consecutive or ordered, so code should reach them
     * through the six fields, for instance in an array, and not by adding an index to
     * positionButton0.
     */
    public static final int positionButton0 = R.id.positionButton0;
    public static final int positionButton1 = R.id.positionButton1;
    public static final int positionButton2 = R.id.positionButton2;
    public static final int positionButton3 = R.id.positionButton3;
    public static final int positionButton4 = R.id.positionButton4;
    public static final int positionButton5 = R.id.positionButton5;
    public static final int previousButton = R.id.previousButton;
    public static final int primaryActionsLayout = R.id.primaryActionsLayout;
    public static final int problem_description = R.id.problem_description;
    /**
     * PROGRESS_BAR is the only progress-related name in the set. Upper-case fields such as this
     * one follow the same copy-from-R.id rule as the camelCase ones.
     */
    public static final int PROGRESS_BAR = R.id.PROGRESS_BAR;
    public static final int renameButton = R.id.renameButton;
    /**
     * report_email, report_email_layout and report_email_switch share a prefix, yet each is its
     * own R.id name with its own value.
     */
    public static final int report_email = R.id.report_email;
    public static final int report_email_layout = R.id.report_email_layout;
    public static final int report_email_switch = R.id.report_email_switch;
    public static final int resolutionList = R.id.resolutionList;
    public static final int restartAutologonButton = R.id.restartAutologonButton;
    public static final int restartButton = R.id.restartButton;
    public static final int restartSafeModeAutologonButton = R.id.restartSafeModeAutologonButton;
    public static final int restartSafeModeButton = R.id.restartSafeModeButton;
    public static final int resumeButton = R.id.resumeButton;
    public static final int retryButton = R.id.retryButton;
    public static final int secondActiveOptionsRow = R.id.secondActiveOptionsRow;
    public static final int secondaryActionsLayout = R.id.secondaryActionsLayout;
    public static final int secret_name_field = R.id.secret_name_field;
    public static final int settingsButton = R.id.settingsButton;
    public static final int showLoginButton = R.id.showLoginButton;
    public static final int showPasswordButton = R.id.showPasswordButton;
    public static final int showSsoButton = R.id.showSsoButton;
    public static final int shutdownButton = R.id.shutdownButton;
    public static final int slidingLayout = R.id.slidingLayout;
    public static final int snackbarContainer = R.id.snackbarContainer;
    public static final int ssoWebView = R.id.ssoWebView;
    /**
     * STATUS_TEXT and HEADER_TEXT read separate entries, as does every other upper-case field
     * here. Case carries no grouping meaning in this class.
     */
    public static final int STATUS_TEXT = R.id.STATUS_TEXT;
    public static final int SUBMIT_BUTTON = R.id.SUBMIT_BUTTON;
    public static final int submitButton = R.id.submitButton;
    public static final int swiPriMode = R.id.swiPriMode;
    /**
     * TOGGLE_VISIBILITY_BUTTON, toggleOrganizationKeyButton and togglePasswordButton are three
     * different ids. Each name must match its own R.id entry exactly.
     */
    public static final int TOGGLE_VISIBILITY_BUTTON = R.id.TOGGLE_VISIBILITY_BUTTON;
    public static final int toggleOrganizationKeyButton = R.id.toggleOrganizationKeyButton;
    public static final int togglePasswordButton = R.id.togglePasswordButton;
    public static final int transferList = R.id.transferList;
    public static final int transferQueueList = R.id.transferQueueList;
    public static final int tutorialDescription = R.id.tutorialDescription;
    public static final int tutorialIcon = R.id.tutorialIcon;
    public static final int tutorialTitle = R.id.tutorialTitle;
    public static final int twoFaResendButton = R.id.twoFaResendButton;
    /**
     * txtRemoteFileNames and txtRemoteFilesTitle differ by a single word and read separate R.id
     * entries, so swapping them compiles without complaint.
     */
    public static final int txtRemoteFileNames = R.id.txtRemoteFileNames;
    public static final int txtRemoteFilesTitle = R.id.txtRemoteFilesTitle;
    public static final int uploadButton = R.id.uploadButton;
    public static final int urlView = R.id.urlView;
    public static final int USER_ROW = R.id.USER_ROW;
    /**
     * USERNAME_FIELD and username_field, like the password trio above, differ only in case and
     * underscores yet read different R.id names. USER_ROW, username_layout and usernameView are
     * separate again.
     */
    public static final int USERNAME_FIELD = R.id.USERNAME_FIELD;
    public static final int username_field = R.id.username_field;
    public static final int username_layout = R.id.username_layout;
    public static final int usernameView = R.id.usernameView;
    public static final int vault_password_field = R.id.vault_password_field;
    public static final int viewerButton = R.id.viewerButton;
    /**
     * This is the last named field. Since the set is kept in case-insensitive alphabetical order,
     * a new entry belongs at its sorted place and must repeat an R.id name exactly, or this class
     * will not compile.
     */
    public static final int viewFlipper = R.id.viewFlipper;
}
