/*
 * Writes the shared recent-search records to a private app file as XML. run() builds the whole
 * document first and then writes it, so it can be handed to a background thread. Each record is a
 * String[] whose first four entries become the No, Name, Type and Market children of one Stock
 * element under StockList.
 */
package com.elveza.android.util;

import android.content.Context;
import android.util.Xml;

import com.elveza.android.lifecycle.RecentRecords;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.xmlpull.v1.XmlSerializer;

/**
 *         最近搜索保存
 */
public class RecentSearchSaver implements Runnable
{
	/**
	 * Used only to open the private output file.
	 */
	private Context	context	= null;

	/**
	 * @param context
	 *            执行线程需要上下文context
	 */
	public RecentSearchSaver(Context context)
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		String recentSearchStockXML = buildXml();
		// Each run replaces recent_search.xml, since MODE_PRIVATE opens it for overwrite. A
		// RuntimeException from buildXml leaves run before any file is opened.
		saveToFile("recent_search.xml", recentSearchStockXML);
	}

	/**
	 * 生成XML
	 * 遍历最近搜索列表中的元素 生成xml
	 * Vector中的元素为String[]，包含股票信息
	 * @return xml字符串
	 */
	public String buildXml()
	{
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "StockList");

			// Records are read from the RecentRecords singleton. Each element is cast to String[]
			// and its indices 0 to 3 are read, so a shorter array or another type throws and is
			// wrapped below.
			Vector stockList = RecentRecords.getInstance().getRecords();
			int size = stockList.size();
			for (int i = 0; i < size; i++)
			{
				serializer.startTag("", "Stock");
				serializer.startTag("", "No");
				serializer.text(((String[]) stockList.get(i))[0]);
				serializer.endTag("", "No");
				serializer.startTag("", "Name");
				serializer.text(((String[]) stockList.get(i))[1]);
				serializer.endTag("", "Name");
				serializer.startTag("", "Type");
				serializer.text(((String[]) stockList.get(i))[2]);
				serializer.endTag("", "Type");
				serializer.startTag("", "Market");
				serializer.text(((String[]) stockList.get(i))[3]);
				serializer.endTag("", "Market");
				serializer.endTag("", "Stock");
			}
			serializer.endTag("", "StockList");
			serializer.endDocument();
			String result = writer.toString();
			writer.close();
			return result;
		}
		catch (Exception e)
		{
			// Any serializer, cast or index error is rethrown unchecked to the caller of run.
			throw new RuntimeException(e);
		}
	}

	public boolean saveToFile(String fileName, String stringForWrite)
	{
		OutputStream outStream = null;
		try
		{
			outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter output = new OutputStreamWriter(outStream);
			output.write(stringForWrite);

			output.close();
			outStream.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			// Open or write failures give false. The finally block closes the raw stream on every
			// path, a second time after a successful close.
			return false;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException ignored)
				{
				}
			}
		}
	}
}
