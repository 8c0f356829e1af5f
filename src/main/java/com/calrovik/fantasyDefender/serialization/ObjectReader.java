/*
 * Parses XML with a SAX parser and builds objects on a stack of frames, one frame per open
 * element. The handler keeps the frame stack, and ObjectReader supplies the serializer choice and
 * the attach step. When an element opens, the first serializer whose beginParse answers non-null
 * owns it. The element's text is gathered while it is open. When it closes, its serializer's
 * endParse runs, and the value is then attached to the enclosing element. The outermost element's
 * value becomes what read returns. Every failure reaches the caller as a SerializationException,
 * with the source name added when the parser or I/O fails.
 */
package com.calrovik.fantasyDefender.serialization;

import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Array;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Boolean;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Class;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Color;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Float;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Int;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Long;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Point;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_PointF;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Ptr;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_Rect;
import com.calrovik.fantasyDefender.serialization.internal.Serializer_String;
import com.calrovik.fantasyDefender.utils.Localized;
import com.calrovik.fantasyDefender.utils.Reflection;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an object tree from XML. Each element is handled by the first serializer that claims it:
 * the registered ones in the order added, then the built-in ones. A child's value is added to its
 * parent's items, or set into the parent object's field of the same name; a String set into a
 * field marked @Localized is localized first. The root element's value is the result.
 */
public class ObjectReader {
	private final boolean _verbose;
	private final ArrayList<ISerializer> _serializers = new ArrayList<ISerializer>();
	/**
	 * Built-ins are only asked after every registered serializer declines, so a registered one
	 * that claims an element name hides the built-in for that name. Among built-ins, the array
	 * order decides which claims first.
	 */
	private final ISerializer[] _builtIn = { new Serializer_Ptr(), new Serializer_Int(), new Serializer_Long(),
			new Serializer_Float(), new Serializer_Boolean(), new Serializer_String(), new Serializer_Color(),
			new Serializer_Point(), new Serializer_PointF(), new Serializer_Rect(), new Serializer_Array(),
			new Serializer_Class() };

	/**
	 * Missing or unlinkable classes come back as null instead of throwing, so each serializer
	 * decides itself whether an unknown class name is an error.
	 */
	private final IClassFinder _classFinder = new IClassFinder() {
		public Class<?> classByName(String name) {
			try {
				return Class.forName(name);
			}
			catch (ClassNotFoundException e) {
				return null;
			}
			catch (LinkageError e) {
				return null;
			}
		}
	};

	/**
	 * @param verbose logs every element read
	 */
	public ObjectReader(boolean verbose) {
		_verbose = verbose;
	}

	public void register(ISerializer s) {
		_serializers.add(s);
	}

	/**
	 * A new Handler per call means nothing from an earlier read carries over; name is used only in
	 * error messages.
	 */
	public Object read(InputStream in, String name) throws Exception {
		Handler handler = new Handler();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		}
		catch (SerializationException e) {
			// A handler's own SerializationException passes through unchanged, so its message is
			// not prefixed a second time.
			throw e;
		}
		catch (SAXException e) {
			// A parser that wraps a handler exception in a SAXException is unwrapped here, so the
			// caller still sees the serializer's message.
			if (e.getException() instanceof SerializationException)
				throw (SerializationException) e.getException();
			throw new SerializationException("Cannot read '" + name + "': " + e.getMessage(), e);
		}
		catch (Exception e) {
			// Other failures, such as I/O or parser setup, become a SerializationException that
			// names the source being read.
			throw new SerializationException("Cannot read '" + name + "': " + e.getMessage(), e);
		}
		return handler.result;
	}

	/**
	 * info is a one-slot out parameter because the caller needs both the serializer and the state
	 * it created. An element no serializer claims stops the whole read.
	 */
	private ISerializer _serializerFor(String elementName, Attributes attrs, ParserObjectInfo[] info) {
		for (ISerializer s : _serializers) {
			info[0] = s.beginParse(elementName, attrs, _classFinder);
			if (info[0] != null)
				return s;
		}
		for (ISerializer s : _builtIn) {
			info[0] = s.beginParse(elementName, attrs, _classFinder);
			if (info[0] != null)
				return s;
		}
		throw new SerializationException("Unknown element '" + elementName + "'");
	}

	/**
	 * Order of checks: an array parent takes the child's value as an item, even a null one;
	 * otherwise the parent must hold an object, a null child leaves the field at its current
	 * value, and the field is looked up through superclasses, private ones included.
	 */
	private static void _attach(ParserObjectInfo parent, ParserObjectInfo child) {
		if (parent.arrayItems != null) {
			parent.arrayItems.add(child.val);
			return;
		}
		if (parent.val == null)
			throw new SerializationException("Element '" + child.fieldName + "' is inside an element that holds no object");
		if (child.val == null)
			return;

		Field field;
		try {
			field = Reflection.getField(parent.val.getClass(), child.fieldName);
		}
		catch (NoSuchFieldException e) {
			field = null;
		}
		// Static fields are refused, so an element cannot set class-wide state.
		if (field == null || Modifier.isStatic(field.getModifiers()))
			throw new SerializationException("Unknown field '" + child.fieldName + "' in class '"
					+ parent.val.getClass().getName() + "'");

		Object value = child.val;
		// Only a String going into a @Localized field is passed through Globals.localize; any
		// other value, or a String into a plain field, is set as read.
		if (value instanceof String && field.isAnnotationPresent(Localized.class))
			value = Globals.localize((String) value);
		try {
			// Field.set unboxes for primitive fields, so an Integer goes into an int field. A
			// value of an unrelated type throws IllegalArgumentException, which is reported below
			// with the value's class.
			field.set(parent.val, value);
		}
		catch (IllegalArgumentException e) {
			throw new SerializationException("Cannot set field '" + child.fieldName + "' in class '"
					+ parent.val.getClass().getName() + "' to a " + value.getClass().getName(), e);
		}
		catch (IllegalAccessException e) {
			throw new SerializationException("Cannot set field '" + child.fieldName + "' in class '"
					+ parent.val.getClass().getName() + "'", e);
		}
	}

	/**
	 * Holds one open element: the serializer that claimed it, that serializer's state, and the
	 * text gathered so far.
	 */
	private static class Frame {
		ISerializer serializer;
		ParserObjectInfo info;
		StringBuilder text = new StringBuilder();
	}

	private class Handler extends DefaultHandler {
		private final ArrayList<Frame> _stack = new ArrayList<Frame>();
		Object result = null;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) {
			// The default factory is not namespace-aware and reports names in qName; localName is
			// the fallback when qName is empty.
			String elementName = (qName != null && qName.length() > 0) ? qName : localName;
			if (_verbose)
				Log.d("ObjectReader", "Element '" + elementName + "'");

			ParserObjectInfo[] info = new ParserObjectInfo[1];
			Frame f = new Frame();
			// If no serializer claims the element, the throw happens before any frame is pushed.
			f.serializer = _serializerFor(elementName, attrs, info);
			f.info = info[0];
			_stack.add(f);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (!_stack.isEmpty())
				_stack.get(_stack.size() - 1).text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// Trace for <a><b>5</b></a>: b's frame gets "5", b's endParse runs, and b's value is
			// attached to a's state; then a's endParse runs and, with the stack empty, a's value
			// becomes the result.
			Frame f = _stack.remove(_stack.size() - 1);
			f.serializer.endParse(f.text.toString(), f.info);

			if (_stack.isEmpty())
				result = f.info.val;
			else
				_attach(_stack.get(_stack.size() - 1).info, f.info);
		}
	}
}
