package com.galrolia.utils.json;

import com.galrolia.utils.number.parser.NumberParser;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

	private static final String CLASS = "class";

	public static Object toJson(Object obj) {
		if (obj == null) {
			return null;
		}

		// Si la classe est une classe "basique"
		if (isBasicClass(obj.getClass())) {
			return obj;
		}

		// Si c'est un array on itère sur le tableau, et on retourne un JSONArray
		if (obj.getClass().isArray()) {

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < Array.getLength(obj); i++) {
				jsonArray.put(toJson(Array.get(obj, i)));
			}

			return jsonArray;
		}

		// On initialise une objet json
		JSONObject res = new JSONObject();

		// On va recup la classe de l'objet
		Class<? extends Object> clazz = obj.getClass();
		try {

			res.put(CLASS, clazz.getName());

			// On recupere tous les fields de la classes (et des classes parentes!)
			ArrayList<Field> list = new ArrayList<>();

			Class<?> tmp = clazz;
			while (tmp.getSuperclass() != null) {
				for (Field field : tmp.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						list.add(field);
					}
				}
				tmp = tmp.getSuperclass();
			}

			// On parcourt tous les fields
			for (Field field : list) {
				// On verra les champs privée
				field.setAccessible(true);

				// On recupere l'objet dans le field
				Object fieldContent = field.get(obj);

				if (fieldContent != null) {
					// On recupere la classe du contenu de cet objet
					Class<? extends Object> fieldContentClass = fieldContent.getClass();

					// Si c'est un objet "basique"
					if (isBasicClass(fieldContentClass) || fieldContentClass.isEnum()) {
						res.put(field.getName(), fieldContent);
					} else {
						// Sinon on va convertir l'objet recursivement (un array donne un JSONArray)
						res.put(field.getName(), toJson(fieldContent));
					}
				}
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isBasicClass(Class<?> type) {
		return type.isPrimitive() || type.equals(Long.class) || type.equals(Integer.class) || type.equals(Short.class)
				|| type.equals(Byte.class) || type.equals(Double.class) || type.equals(Float.class)
				|| type.equals(Boolean.class) || type.equals(String.class);
	}

	public static Object fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		if (!json.has(CLASS)) // Si on ne sait pas de quelle classe il s'agit -> echec.
			return null;

		// On cree une instance de la classe avec un constructeur sans arguments
		Class<?> clazz = null;
		try {

			String className = json.getString(CLASS);
			clazz = Class.forName(className);

			// on essaie de recup le constructeur
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);

			// on instancie l'objet
			Object res = constructor.newInstance();

			// Pour chaque element du json
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {

				String next = keys.next();

				// Si c'est pas l'element avec CLASS en clef
				if (!CLASS.equals(next)) {
					// On recuperer le champ / Field
					Field field = null;
					Class<?> superClazz = clazz;
					// Idem, recursif pour recup les champ des classes parentes
					while (field == null && !superClazz.equals(Object.class)) {
						try {
							field = superClazz.getDeclaredField(next);
						} catch (NoSuchFieldException e) {
						}
						superClazz = superClazz.getSuperclass();
					}

					if (field == null) {
						// pas de champ
						System.err.println("No such field [" + next + "] -> ignored");
						continue;
					}

					// On peut acceder au champ
					field.setAccessible(true);

					// On recupere l'objet
					Object obj = json.get(next);

					// On parse l'objte avec son type + son element json
					field.set(res, parseJsonElement(field.getType(), obj));
				}
			}

			return res;
		} catch (Exception e) {
			System.err.println("Cannot create " + (clazz == null ? "Object" : clazz.getSimpleName()));
			e.printStackTrace();
			return null;
		}
	}

	private static Object parseJsonElement(Class<?> fieldclass, Object obj)
			throws IllegalAccessException, JSONException {

		Object res = null;
		if (obj instanceof Number && (fieldclass.isPrimitive() || Number.class.isAssignableFrom(fieldclass))) {
			// Si c'est une valeur primitif ou un nombre (Long, Double...) on la cast
			res = NumberParser.castNumber((Number) obj, fieldclass);
		} else if (fieldclass.isEnum() && (obj instanceof String || fieldclass.isInstance(obj))) {
			// Si c'est un enumerated, on regarde s'il y a une constante de ce nom
			Object enumObj = null;
			for (Object enumConst : fieldclass.getEnumConstants()) {
				String enumUpperCase = enumConst.toString().toUpperCase();
				String objUpperCase = obj.toString().toUpperCase();
				if (enumUpperCase.equals(objUpperCase)) {
					enumObj = enumConst;
					break;
				}
			}
			res = enumObj;

		} else {
			// Si c'est une classe "basique", on la garde
			if (isBasicClass(obj.getClass())) {
				res = obj;
			} else {
				// Si c'est un JSONObject -> on import de maniere recursive
				if (obj instanceof JSONObject) {
					res = fromJson((JSONObject) obj);
				} else if (obj instanceof JSONArray && fieldclass.isArray()) {
					// Si c'est un JSONArray de meme type on le créer comme il faut
					Class<?> subType = fieldclass.getComponentType();
					JSONArray jsonArray = (JSONArray) obj;

					// On le créee
					res = Array.newInstance(subType, jsonArray.length());

					// Pour chaque elements on importre de maniere recursive
					for (int i = 0; i < jsonArray.length(); i++) {
						Object arrayElem = jsonArray.get(i);
						Object parsedElem = parseJsonElement(subType, arrayElem);
						Array.set(res, i, parsedElem);
					}
				}
			}

		}

		return res;
	}
}
