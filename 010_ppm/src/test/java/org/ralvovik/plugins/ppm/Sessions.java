/*
 * Builds the inputs shared by the tests. load() parses the bundled session.xes resource and
 * returns its first log, and trace() turns compact text lines into an XES trace. call() and
 * field() reach private methods and fields of a plug-in by reflection. csv() uses them to write
 * the same CSV the plug-in's export writes, without its save dialog, and returns the written
 * lines.
 */
package org.ralvovik.plugins.ppm;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeDiscreteImpl;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;

/**
 * Modelling-session logs for the tests: the shipped example file, and traces written as lines
 * "m:ss OPERATION id [x y | source>target]".
 */
public class Sessions {

	public static XLog load() throws Exception {
		return new XesXmlParser().parse(Sessions.class.getResourceAsStream("/session.xes")).get(0);
	}

	public static XTrace trace(String caseId, String... events) {
		XFactory factory = XFactoryRegistry.instance().currentDefault();
		XTrace trace = factory.createTrace(factory.createAttributeMap());
		XConceptExtension.instance().assignName(trace, caseId);
		for (String line : events) {
			// Tokens are split on single spaces: time, operation, then an optional id. A fourth
			// token is read as "source>target" and a fourth and fifth as x and y. A two-token line
			// gives an event with no id attribute.
			String[] t = line.split(" ");
			XAttributeMap map = factory.createAttributeMap();
			XEvent event = factory.createEvent(map);
			XConceptExtension.instance().assignName(event, t[1]);
			String[] ms = t[0].split(":");
			// "m:ss" becomes milliseconds from the epoch, so "1:05" gives (1 * 60 + 5) * 1000 =
			// 65000. Only the differences between events carry meaning.
			long time = (Integer.parseInt(ms[0]) * 60 + Integer.parseInt(ms[1])) * 1000L;
			map.put("time:timestamp", new XAttributeTimestampImpl("time:timestamp", new Date(time)));
			if (t.length > 2) {
				map.put("id", new XAttributeLiteralImpl("id", t[2]));
			}
			if (t.length == 4) {
				// "a>b" gives source a and target b; a token without ">" fails here with an index
				// error.
				map.put("source_node_id", new XAttributeLiteralImpl("source_node_id", t[3].split(">")[0]));
				map.put("target_node_id", new XAttributeLiteralImpl("target_node_id", t[3].split(">")[1]));
			} else if (t.length == 5) {
				// Coordinates must be whole numbers, since Long.parseLong rejects "1.5".
				map.put("x", new XAttributeDiscreteImpl("x", Long.parseLong(t[3])));
				map.put("y", new XAttributeDiscreteImpl("y", Long.parseLong(t[4])));
			}
			trace.add(event);
		}
		return trace;
	}

	/** Calls a private method of the plug-in, as its own code does. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		// Only methods declared on the object's own class are searched, not inherited ones. The
		// first match by name and argument count wins, whatever the argument types are.
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static Object field(Object target, String name) throws Exception {
		// getDeclaredField also ignores superclasses, so the field must be declared on the runtime
		// class itself.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/**
	 * Writes the CSV the way the plug-in's exportToCsv does after the save dialog: "CaseNum;Task;",
	 * the heading of each section, then per case its id, task and the sections.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> csv(Object plugin, File file, String... sections) throws Exception {
		FileWriter fw = new FileWriter(file);
		fw.write("CaseNum;Task;");
		for (String section : sections) {
			// Each section name must have a matching "write<Section>Heading(writer)" method and a
			// matching "write<Section>(writer, key)" method on the plug-in.
			call(plugin, "write" + section + "Heading", fw);
		}
		fw.append("\n");
		// The plug-in's models list fixes the row order, and its task map supplies the second
		// column; a key missing from the map is written as "null".
		for (String key : (List<String>) field(plugin, "models")) {
			fw.append(key + ";" + ((java.util.Map<String, String>) field(plugin, "task")).get(key) + ";");
			for (String section : sections) {
				call(plugin, "write" + section, fw, key);
			}
			fw.append("\n");
		}
		fw.close();
		// The file is read back only after close(), so every buffered write is on disk.
		return Files.readAllLines(file.toPath());
	}
}
