package com.zebra.rfid.ZIOTC_SDK;

/**
 * The same eight codes are named in two vocabularies: inventory flag names (INV...) and SL flag
 * names (...SL).
 */
public enum ENUM_ACTION
{
   //InventoryA in Inventory state - InventoryB in Inventory state, assert SL in Arbitrate state – deassert SL in Arbitrate State
   INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL (0),
   //inventoryA in Inventory state, assert SL in Arbitrate state
   INV_A_OR_ASRT_SL (1), 
   //inventoryB in Inventory state, deassert SL in Arbitrate state
   NOT_INV_B_OR_NOT_DSRT_SL (2), 
   //InventoryB in Inventory state - InventoryA in Inventory state, flip between InventoryA in Inventory state.  InventoryA in Inventory state-InventoryB in Inventory state.  Negate SL in Arbitrate state - assert SL in Arbitrate state
   INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL (3), 
   //InventoryB in Inventory state - InventoryA in Inventory state, deassert SL in Arbitrate State - assert SL in Arbitrate State
   INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL (4), 
   //inventoryB in Inventory state, deassert SL in Arbitrate state
   INV_B_OR_DSRT_SL (5), 
   //inventoryA in Inventory state, assert SL in Arbitrate state
   NOT_INV_A_OR_NOT_ASRT_SL (6), 
   //flip Inventory state between inventoryA in Inventory state-inventoryB in Inventory state, Negate SL in Arbitrate state
   NOT_INV_A2BB2A_OR_NOT_NEG_SL (7); 
	private int enumValue;  
	ENUM_ACTION(int enumVal)  
	{  
		enumValue = enumVal;  
	}  
	/**
	 * Numeric codes 0 to 7 map to constants. Any other number returns null.
	 */
	public static ENUM_ACTION getEnum(String strEnumVal)  
	{  
		int val = (int)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "int");  
		switch(val)  
		{  
			case 0:
				return INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL;
			case 1:
				return INV_A_OR_ASRT_SL;
			case 2:
				return NOT_INV_B_OR_NOT_DSRT_SL;
			case 3:
				return INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL;
			case 4:
				return INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL;
			case 5:
				return INV_B_OR_DSRT_SL;
			case 6:
				return NOT_INV_A_OR_NOT_ASRT_SL;
			case 7:
				return NOT_INV_A2BB2A_OR_NOT_NEG_SL;
			default:  
				return null;
		}
	}  
	/**
	 * Both the inventory-flag names and the SL names map to the same constant. For example,
	 * "INVA_INVB" and "ASSERTSL_DEASSERTSL" both give code 0. The match is case-sensitive, and
	 * unknown names return null.
	 */
	public static ENUM_ACTION getEnumName(String strName)  
	{  
		switch(strName)  
		{  
			case "INVA_INVB":
				return INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL;
			case "INVA_NOTHING":
				return INV_A_OR_ASRT_SL;
			case "NOTHING_INVB":
				return NOT_INV_B_OR_NOT_DSRT_SL;
			case "FLIPAB_NOTHING":
				return INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL;
			case "INVB_INVA":
				return INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL;
			case "INVB_NOTHING":
				return INV_B_OR_DSRT_SL;
			case "NOTHING_INVA":
				return NOT_INV_A_OR_NOT_ASRT_SL;
			case "NOTHING_FLIPAB":
				return NOT_INV_A2BB2A_OR_NOT_NEG_SL;
			case "ASSERTSL_DEASSERTSL":
				return INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL;
			case "ASSERTSL_NOTHING":
				return INV_A_OR_ASRT_SL;
			case "NOTHING_DEASSERTSL":
				return NOT_INV_B_OR_NOT_DSRT_SL;
			case "NEGATESL_NOTHING":
				return INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL;
			case "DEASSERTSL_ASSERTSL":
				return INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL;
			case "DEASSERTSL_NOTHING":
				return INV_B_OR_DSRT_SL;
			case "NOTHING_ASSERTSL":
				return NOT_INV_A_OR_NOT_ASRT_SL;
			case "NOTHING_NEGATESL":
				return NOT_INV_A2BB2A_OR_NOT_NEG_SL;
			default:  
				return null;
		}
	}  
	/**
	 * Chooses the vocabulary by whether strParam contains "SL", so that the SL target gets SL
	 * names back.
	 */
	public String getEnumStringValue(String strParam)  
	{  
		// strParam must be non-null, because contains() is called on it directly.
		if(strParam.contains("SL"))
		{  
			switch(getEnumValue())  
			{  
				case 0:   
					return "ASSERTSL_DEASSERTSL";
				case 1:   
					return "ASSERTSL_NOTHING";
				case 2:   
					return "NOTHING_DEASSERTSL";
				case 3:   
					return "NEGATESL_NOTHING";
				case 4:   
					return "DEASSERTSL_ASSERTSL";
				case 5:   
					return "DEASSERTSL_NOTHING";
				case 6:   
					return "NOTHING_ASSERTSL";
				case 7:   
					return "NOTHING_NEGATESL";
			}  
		}  
		else
		{  
			switch(getEnumValue())  
			{  
				case 0:   
					return "INVA_INVB";
				case 1:   
					return "INVA_NOTHING";
				case 2:   
					return "NOTHING_INVB";
				case 3:   
					return "FLIPAB_NOTHING";
				case 4:   
					return "INVB_INVA";
				case 5:   
					return "INVB_NOTHING";
				case 6:   
					return "NOTHING_INVA";
				case 7:   
					return "NOTHING_FLIPAB";
			}  
		}  
		// This is reached only if the code lies outside 0 to 7. It falls back to the inventory
		// name for code 0.
		return "INVA_INVB";  
	}  
	public int getEnumValue()  
	{  
		return this.enumValue;  
	}
}
