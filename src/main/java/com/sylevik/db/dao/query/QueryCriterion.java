package com.sylevik.db.dao.query;

import com.sylevik.dependencies.common.db.QueryWrapper;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Criterio di ricerca: un oggetto lo soddisfa se è un'istanza della classe del criterio, se vale ogni termine
 * in AND e, quando ci sono alternative, se ne soddisfa almeno una. Le proprietà sono lette per nome come
 * proprietà JavaBean; una proprietà assente o nulla rende falso il termine.
 */
public class QueryCriterion implements IQueryCriterion {
	private final Class<?> clazz;
	private final List<Predicate<Object>> terms = new ArrayList<Predicate<Object>>();
	private final List<IQueryCriterion> alternatives = new ArrayList<IQueryCriterion>();

	/** Un criterio vuoto sugli elementi della classe data. */
	public QueryCriterion(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public IQueryCriterion and(String field, Object value, OPERATOR operator) {
		terms.add(new Predicate<Object>() {
			@Override
			public boolean test(Object object) {
				return compare(readProperty(object, field), value, operator);
			}
		});
		return this;
	}

	@Override
	public IQueryCriterion and(IQueryCriterion criterion) {
		if (criterion != null) {
			terms.add(new Predicate<Object>() {
				@Override
				public boolean test(Object object) {
					return criterion.matches(object);
				}
			});
		}
		return this;
	}

	@Override
	public IQueryCriterion or(IQueryCriterion criterion) {
		alternatives.add(criterion);
		return this;
	}

	@Override
	public IQueryCriterion between(String field, Double min, Double max) {
		terms.add(new Predicate<Object>() {
			@Override
			public boolean test(Object object) {
				Object property = readProperty(object, field);
				if (!(property instanceof Number)) {
					return false;
				}
				double number = ((Number) property).doubleValue();
				return (min == null || number >= min) && (max == null || number <= max);
			}
		});
		return this;
	}

	@Override
	public QueryWrapper buildQuery() {
		QueryCriterion copy = new QueryCriterion(clazz);
		copy.terms.addAll(terms);
		copy.alternatives.addAll(alternatives);
		return new QueryWrapper(copy);
	}

	@Override
	public boolean matches(Object object) {
		if (!clazz.isInstance(object)) {
			return false;
		}
		for (Predicate<Object> term : terms) {
			if (!term.test(object)) {
				return false;
			}
		}
		if (alternatives.isEmpty()) {
			return true;
		}
		for (IQueryCriterion other : alternatives) {
			if (other.matches(object)) {
				return true;
			}
		}
		return false;
	}

	/** Il confronto del valore della proprietà con value; falso se uno dei due è nullo. */
	private static boolean compare(Object property, Object value, OPERATOR operator) {
		if (property == null || value == null) {
			return false;
		}
		switch (operator) {
			case LIKE :
				return like(property.toString(), value.toString());
			case EQUAL :
				if (property instanceof Number && value instanceof Number) {
					return Double.compare(((Number) property).doubleValue(), ((Number) value).doubleValue()) == 0;
				}
				return property.equals(value);
			default : // IN
				for (Object element : (Collection<?>) value) {
					if (element != null && property.toString().equals(element.toString())) {
						return true;
					}
				}
				return false;
		}
	}

	/**
	 * Il valore della proprietà JavaBean field dell'oggetto, oppure null se l'oggetto non ha quella proprietà.
	 */
	private static Object readProperty(Object object, String field) {
		try {
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(object.getClass()).getPropertyDescriptors()) {
				if (descriptor.getReadMethod() != null && descriptor.getName().equals(field)) {
					return descriptor.getReadMethod().invoke(object);
				}
			}
		} catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
			System.out.println("Cannot read property " + field + ": " + e);
		}
		return null;
	}

	/** Vero se text soddisfa pattern: senza distinzione di maiuscole, % sta per qualunque sequenza di caratteri. */
	private static boolean like(String text, String pattern) {
		StringBuilder regex = new StringBuilder();
		int start = 0;
		int index = pattern.indexOf('%');
		while (index >= 0) {
			regex.append(Pattern.quote(pattern.substring(start, index))).append(".*");
			start = index + 1;
			index = pattern.indexOf('%', start);
		}
		regex.append(Pattern.quote(pattern.substring(start)));
		int flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL;
		return Pattern.compile(regex.toString(), flags).matcher(text).matches();
	}
}
