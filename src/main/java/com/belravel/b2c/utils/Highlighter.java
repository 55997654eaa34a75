/*
 * Builds a styled copy of a string in which every place a token is found gets the configured
 * colour and bold or italic spans. The setters configure the styles and return the same instance
 * so calls can be chained. highlight asks a Finder for the start offsets of matches, and
 * applySpans then lays spans of the token's length at each offset.
 */
package com.belravel.b2c.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;

public class Highlighter
{
	private ForegroundColorSpan foregroundColor;
	private BackgroundColorSpan backgroundColor;

	private boolean bold = false;
	private boolean italic = false;

	/**
	 * Matches case-insensitively by lowercasing both strings. The search resumes one character
	 * after each hit, so overlapping matches count: token "aa" in "aaa" gives 0 and 1. An empty
	 * token yields every index from 0 to the text length.
	 */
	public static final Finder DEFAULT_FINDER = new Finder()
	{
		@Override
		public ArrayList<Integer> find(String text, String token)
		{
			ArrayList<Integer> locations = new ArrayList<Integer>();

			int index = text.toLowerCase().indexOf(token.toLowerCase(), 0);

			while (index != -1)
			{
				locations.add(index);
				index = text.toLowerCase().indexOf(token.toLowerCase(), index + 1);
			}

			return locations;
		}
	};

	private Spannable applySpans(Spannable content, String token, ArrayList<Integer> locations)
	{
		Spannable result = new SpannableString(content.toString());
		// With empty text, or with no colour, bold or italic configured, the plain copy is
		// returned without any spans.
		if (content.toString().isEmpty() || foregroundColor == null && backgroundColor == null && !bold && !italic)
		{
			return result;
		}

		// Copy existing non-StyleSpan spans onto the result, character by character
		for (int i = 0; i < content.toString().length(); i++)
		{
			// Spans are copied one character at a time, so each copy covers only its own
			// character. A plain String passed in through applySpansToText carries no spans, so on
			// that path this loop adds nothing.
			for (CharacterStyle span : content.getSpans(i, i + 1, CharacterStyle.class))
			{
				if (span instanceof StyleSpan)
				{
					// StyleSpans are not copied
				}
				else
				{
					result.setSpan(CharacterStyle.wrap(span), i, i + 1, 0);
				}
			}
		}

		for (int start : locations)
		{
			if (foregroundColor != null)
			{
				result.setSpan(CharacterStyle.wrap(foregroundColor), start, start + token.length(), 0);
			}

			if (backgroundColor != null)
			{
				result.setSpan(CharacterStyle.wrap(backgroundColor), start, start + token.length(), 0);
			}

			int style;

			// Maps the two flags to one Typeface style. With neither flag set, a NORMAL StyleSpan
			// is still added, since a colour must have been set for the loop to run.
			if (!bold && !italic)
			{
				style = Typeface.NORMAL;
			}
			else if (bold && !italic)
			{
				style = Typeface.BOLD;
			}
			else if (!bold && italic)
			{
				style = Typeface.ITALIC;
			}
			else
			{
				style = Typeface.BOLD_ITALIC;
			}

			result.setSpan(new StyleSpan(style), start, start + token.length(), 0);
		}
		return result;
	}

	private Spannable applySpansToText(String text, String token, ArrayList<Integer> locations)
	{
		return applySpans(new SpannableString(text), token, locations);
	}

	public Highlighter()
	{
		new ArrayList<Integer>();
	}

	public Spannable highlight(String text, String token, Finder finder)
	{
		// Every span ends at start plus token length, so the Finder's offsets must leave the whole
		// token inside the text.
		ArrayList<Integer> locations = finder.find(text, token);
		return applySpansToText(text, token, locations);
	}

	/**
	 * The colour setters wrap the int in a new span, and none of them can clear a colour once it
	 * is set.
	 */
	public Highlighter setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = new BackgroundColorSpan(backgroundColor);
		return this;
	}

	public Highlighter setBold(boolean bold)
	{
		this.bold = bold;
		return this;
	}

	public Highlighter setForegroundColor(int foregroundColor)
	{
		this.foregroundColor = new ForegroundColorSpan(foregroundColor);
		return this;
	}

	public Highlighter setItalic(boolean italic)
	{
		this.italic = italic;
		return this;
	}

	public interface Finder
	{
		public ArrayList<Integer> find(String text, String token);
	}
}
