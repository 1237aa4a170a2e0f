package com.mirotra.customer.core.common.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps each constant to and from the numeric string in its SerializedName. Both a JSON number
 * (840) and a string ("840") read as USA, and USA is written back as "840". A code not listed here
 * reads as null, not as an exception.
 */
public enum CountryCode {
    /**
     * Constants are declared in ascending numeric-code order, so ordinal() and compareTo follow
     * that order. Inserting a new entry out of place changes the ordinals of every constant after
     * it.
     */
    @SerializedName("4")
    AFG,
    @SerializedName("8")
    ALB, //	ALB
    @SerializedName("10")
    ATA, //	ATA
    @SerializedName("12")
    DZA, //	DZA
    @SerializedName("16")
    ASM, //	ASM
    @SerializedName("20")
    AND, //	AND
    @SerializedName("24")
    AGO, //	AGO
    @SerializedName("28")
    ATG, //	ATG
    /**
     * AZE (31) comes before ARG (32) because the order follows the numeric code, not the alphabet.
     * Keep new entries sorted by the annotated number.
     */
    @SerializedName("31")
    AZE, //	AZE
    @SerializedName("32")
    ARG, //	ARG
    @SerializedName("36")
    AUS, //	AUS
    @SerializedName("40")
    AUT, //	AUT
    @SerializedName("44")
    BHS, //	BHS
    @SerializedName("48")
    BHR, //	BHR
    @SerializedName("50")
    BGD, //	BGD
    @SerializedName("51")
    ARM, //	ARM
    @SerializedName("52")
    BRB, //	BRB
    @SerializedName("56")
    BEL, //	BEL
    @SerializedName("60")
    BMU, //	BMU
    @SerializedName("64")
    BTN, //	BTN
    @SerializedName("68")
    BOL, //	BOL
    @SerializedName("70")
    BIH, //	BIH
    @SerializedName("72")
    BWA, //	BWA
    @SerializedName("74")
    BVT, //	BVT
    @SerializedName("84")
    BLZ, //	BLZ
    @SerializedName("86")
    IOT, //	IOT
    @SerializedName("90")
    SLB, //	SLB
    @SerializedName("92")
    VGB, //	VGB
    @SerializedName("96")
    BRN, //	BRN
    @SerializedName("100")
    BGR, //	BGR
    @SerializedName("104")
    MMR, //	MMR
    @SerializedName("108")
    BDI, //	BDI
    @SerializedName("112")
    BLR, //	BLR
    @SerializedName("116")
    KHM, //	KHM
    @SerializedName("124")
    CAN, //	CAN
    @SerializedName("132")
    CPV, //	CPV
    @SerializedName("136")
    KYM, //	KYM
    @SerializedName("140")
    CAF, //	CAF
    @SerializedName("144")
    LKA, //	LKA
    @SerializedName("148")
    TCD, //	TCD
    @SerializedName("152")
    CHL, //	CHL
    @SerializedName("156")
    CHN, //	CHN
    /**
     * The annotated value is the only thing Gson reads or writes. The constant name matters only
     * for Java code and for valueOf/name(), so renaming a constant leaves the JSON unchanged.
     */
    @SerializedName("158")
    CWN, //	CWN
    @SerializedName("162")
    CXR, //	CXR
    @SerializedName("166")
    CCK, //	CCK
    @SerializedName("170")
    COL, //	COL
    @SerializedName("174")
    COM, //	COM
    /**
     * A code may sit right after its neighbour (174, 175). Each annotated value must be unique, or
     * Gson keeps only one constant per value when reading.
     */
    @SerializedName("175")
    MYT, //	MYT
    @SerializedName("178")
    COG, //	COG
    @SerializedName("180")
    COD, //	COD
    @SerializedName("184")
    COK, //	COK
    @SerializedName("188")
    CRI, //	CRI
    @SerializedName("191")
    HRV, //	HRV
    @SerializedName("192")
    CUB, //	CUB
    @SerializedName("196")
    CYP, //	CYP
    @SerializedName("203")
    CZE, //	CZE
    @SerializedName("204")
    BEN, //	BEN
    @SerializedName("208")
    DNK, //	DNK
    @SerializedName("212")
    DMA, //	DMA
    @SerializedName("214")
    DOM, //	DOM
    @SerializedName("218")
    ECU, //	ECU
    @SerializedName("222")
    SLV, //	SLV
    @SerializedName("226")
    GNQ, //	GNQ
    @SerializedName("231")
    ETH, //	ETH
    @SerializedName("232")
    ERI, //	ERI
    @SerializedName("233")
    EST, //	EST
    @SerializedName("238")
    FLK, //	FLK
    @SerializedName("239")
    SGS, //	SGS
    @SerializedName("242")
    FJI, //	FJI
    @SerializedName("246")
    FIN, //	FIN
    @SerializedName("248")
    ALA, //	ALA
    @SerializedName("250")
    FRA, //	FRA
    @SerializedName("254")
    GUF, //	GUF
    @SerializedName("258")
    PYF, //	PYF
    @SerializedName("260")
    ATF, //	ATF
    @SerializedName("262")
    DJI, //	DJI
    @SerializedName("266")
    GAB, //	GAB
    @SerializedName("268")
    GEO, //	GEO
    @SerializedName("270")
    GMB, //	GMB
    @SerializedName("275")
    PSE, //	PSE
    @SerializedName("276")
    DEU, //	DEU
    @SerializedName("288")
    GHA, //	GHA
    @SerializedName("292")
    GIP, //	GIP
    @SerializedName("296")
    KIR, //	KIR
    @SerializedName("300")
    GRC, //	GRC
    @SerializedName("304")
    GRL, //	GRL
    @SerializedName("308")
    GRD, //	GRD
    @SerializedName("312")
    GLP, //	GLP
    @SerializedName("316")
    GUM, //	GUM
    @SerializedName("320")
    GTM, //	GTM
    @SerializedName("324")
    GIN, //	GIN
    @SerializedName("328")
    GUY, //	GUY
    @SerializedName("332")
    HTI, //	HTI
    @SerializedName("334")
    HMD, //	HMD
    @SerializedName("336")
    VAT, //	VAT
    @SerializedName("340")
    HND, //	HND
    @SerializedName("344")
    HKG, //	HKG
    @SerializedName("348")
    HUN, //	HUN
    @SerializedName("352")
    ISL, //	ISL
    @SerializedName("356")
    IND, //	IND
    @SerializedName("360")
    IDN, //	IDN
    @SerializedName("364")
    IRN, //	IRN
    @SerializedName("368")
    IRQ, //	IRQ
    @SerializedName("376")
    ISR, //	ISR
    @SerializedName("380")
    ITA, //	ITA
    @SerializedName("384")
    CIV, //	CIV
    @SerializedName("388")
    JAM, //	JAM
    @SerializedName("392")
    JPN, //	JPN
    @SerializedName("398")
    KAZ, //	KAZ
    @SerializedName("400")
    JOR, //	JOR
    @SerializedName("404")
    KEN, //	KEN
    @SerializedName("408")
    PRK, //	PRK
    @SerializedName("410")
    KOR, //	KOR
    @SerializedName("414")
    KWT, //	KWT
    @SerializedName("417")
    KGZ, //	KGZ
    @SerializedName("418")
    LAO, //	LAO
    @SerializedName("422")
    LBN, //	LBN
    @SerializedName("426")
    LSO, //	LSO
    @SerializedName("428")
    LVA, //	LVA
    @SerializedName("430")
    LBR, //	LBR
    @SerializedName("434")
    LYD, //	LYD
    @SerializedName("438")
    LIE, //	LIE
    @SerializedName("440")
    LTU, //	LTU
    @SerializedName("442")
    LUX, //	LUX
    @SerializedName("446")
    MAC, //	MAC
    @SerializedName("450")
    MDG, //	MDG
    @SerializedName("454")
    MWI, //	MWI
    @SerializedName("458")
    MYS, //	MYS
    @SerializedName("462")
    MDV, //	MDV
    @SerializedName("466")
    MLI, //	MLI
    @SerializedName("470")
    MLT, //	MLT
    @SerializedName("474")
    MTQ, //	MTQ
    @SerializedName("478")
    MRT, //	MRT
    @SerializedName("480")
    MUS, //	MUS
    @SerializedName("484")
    MEX, //	MEX
    @SerializedName("492")
    MCO, //	MCO
    @SerializedName("496")
    MNG, //	MNG
    @SerializedName("498")
    MDA, //	MDA
    @SerializedName("504")
    MAR, //	MAR
    @SerializedName("508")
    MOZ, //	MOZ
    @SerializedName("512")
    OMN, //	OMN
    @SerializedName("516")
    NAM, //	NAM
    @SerializedName("520")
    NRU, //	NRU
    @SerializedName("524")
    NPL, //	NPL
    @SerializedName("528")
    NLD, //	NLD
    /**
     * The run 531, 533, 534, 535 is kept in numeric order like the rest. Duplicating any of these
     * strings would make one of the constants unreachable from JSON.
     */
    @SerializedName("531")
    CUW, //	CUW
    @SerializedName("533")
    ABW, //	ABW
    @SerializedName("534")
    SXM, //	SXM
    @SerializedName("535")
    BES, //	BES
    @SerializedName("540")
    NCL, //	NCL
    @SerializedName("548")
    VUT, //	VUT
    @SerializedName("554")
    NZL, //	NZL
    @SerializedName("558")
    NIC, //	NIC
    @SerializedName("566")
    NGA, //	NGA
    @SerializedName("578")
    NOR, //	NOR
    @SerializedName("580")
    MNP, //	MNP
    @SerializedName("581")
    UMI, //	UMI
    @SerializedName("583")
    FSM, //	FSM
    @SerializedName("584")
    MHL, //	MHL
    @SerializedName("585")
    PLW, //	PLW
    @SerializedName("586")
    PAK, //	PAK
    @SerializedName("591")
    PAN, //	PAN
    @SerializedName("598")
    PNG, //	PNG
    @SerializedName("600")
    PRY, //	PRY
    @SerializedName("604")
    PER, //	PER
    @SerializedName("608")
    PHL, //	PHL
    @SerializedName("612")
    PCN, //	PCN
    @SerializedName("616")
    POL, //	POL
    @SerializedName("620")
    PRT, //	PRT
    @SerializedName("624")
    GNB, //	GNB
    @SerializedName("626")
    TLS, //	TLS
    @SerializedName("630")
    PRI, //	PRI
    @SerializedName("634")
    QAT, //	QAT
    @SerializedName("638")
    REU, //	REU
    @SerializedName("642")
    ROU, //	ROU
    @SerializedName("643")
    RUS, //	RUS
    @SerializedName("646")
    RWA, //	RWA
    @SerializedName("652")
    BLM, //	BLM
    @SerializedName("654")
    SHN, //	SHN
    @SerializedName("659")
    KNA, //	KNA
    @SerializedName("660")
    AIA, //	AIA
    @SerializedName("662")
    LCA, //	LCA
    @SerializedName("663")
    MAF, //	MAF
    @SerializedName("670")
    VCT, //	VCT
    @SerializedName("674")
    SMR, //	SMR
    @SerializedName("678")
    STP, //	STP
    @SerializedName("682")
    SAU, //	SAU
    @SerializedName("686")
    SEN, //	SEN
    @SerializedName("690")
    SYC, //	SYC
    @SerializedName("694")
    SLE, //	SLE
    @SerializedName("702")
    SGP, //	SGP
    @SerializedName("704")
    VNM, //	VNM
    @SerializedName("705")
    SVN, //	SVN
    @SerializedName("706")
    SOM, //	SOM
    @SerializedName("710")
    ZAF, //	ZAF
    @SerializedName("716")
    ZWE, //	ZWE
    @SerializedName("724")
    ESP, //	ESP
    /**
     * SSD (728) comes before SDN (729), again because entries are sorted by code rather than by
     * name.
     */
    @SerializedName("728")
    SSD, //	SSD
    @SerializedName("729")
    SDN, //	SDN
    @SerializedName("732")
    ESH, //	ESH
    @SerializedName("740")
    SUR, //	SUR
    @SerializedName("744")
    SJM, //	SJM
    @SerializedName("748")
    SWZ, //	SWZ
    @SerializedName("752")
    SWE, //	SWE
    @SerializedName("756")
    CHE, //	CHE
    @SerializedName("760")
    SYR, //	SYR
    @SerializedName("762")
    TJK, //	TJK
    @SerializedName("764")
    THA, //	THA
    @SerializedName("768")
    TGO, //	TGO
    @SerializedName("772")
    TKL, //	TKL
    @SerializedName("776")
    TON, //	TON
    @SerializedName("780")
    TTO, //	TTO
    @SerializedName("784")
    ARE, //	ARE
    @SerializedName("788")
    TUN, //	TUN
    @SerializedName("792")
    TUR, //	TUR
    @SerializedName("795")
    TKM, //	TKM
    @SerializedName("796")
    TCA, //	TCA
    @SerializedName("798")
    TUV, //	TUV
    @SerializedName("800")
    UGA, //	UGA
    @SerializedName("804")
    UKR, //	UKR
    @SerializedName("807")
    MKD, //	MKD
    @SerializedName("818")
    EGY, //	EGY
    @SerializedName("826")
    GBR, //	GBR
    @SerializedName("831")
    GGY, //	GGY
    @SerializedName("832")
    JEY, //	JEY
    @SerializedName("833")
    IMN, //	IMN
    @SerializedName("834")
    TZA, //	TZA
    @SerializedName("840")
    USA, //	USA
    @SerializedName("850")
    VIR, //	VIR
    @SerializedName("858")
    URY, //	URY
    @SerializedName("860")
    UZB, //	UZB
    @SerializedName("862")
    VEN, //	VEN
    @SerializedName("876")
    WLF, //	WLF
    @SerializedName("882")
    WSM, //	WSM
    /**
     * YEM is the last and highest code. A new constant placed after it must still carry its own
     * SerializedName, or Gson uses the constant name "XXX" instead of a number.
     */
    @SerializedName("887")
    YEM, //	YEM
}
