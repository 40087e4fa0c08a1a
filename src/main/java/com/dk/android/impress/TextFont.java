package com.dk.android.impress;

//This class is to represent the data model of a text line which will be 
//Printed/Stored the Printer. Used for storing the 'small font' feature of a text line, 
//if 'Small Font' feature needed.
public class TextFont
{  
	public byte font;
	public boolean smallfont;
	public String textData;

	/**
	 * This is a method, not a constructor, so textData stays null until it is called.
	 */
	public void PrintingTextFont()
	{
		textData =new String();			
	}
}
