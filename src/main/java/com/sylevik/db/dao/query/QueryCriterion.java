package com.sylevik.db.dao.query;

import com.sylevik.dependencies.common.db.QueryWrapper;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Criterio di ricerca: un oggetto lo soddisfa se è un'istanza della classe del criterio, se vale ogni termine
 * in AND e, quando ci sono alternative, se ne soddisfa almeno una. Le proprietà sono lette per nome come
 * proprietà JavaBean; una proprietà assente o nulla rende falso il termine.
 */
public class QueryCriterion implements IQueryCriterion {
	private final Class<?> clazz;
	private final List<Term> terms = new ArrayList<Term>();
	private final List<IQueryCriterion> alternatives = new ArrayList<IQueryCriterion>();

	/** Un criterio vuoto sugli elementi della classe data. */
	public QueryCriterion(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public IQueryCriterion and(String field, Object value, OPERATOR operator) {
		terms.add(new FieldTerm(field, value, operator));
		return this;
	}

	@Override
	public IQueryCriterion and(IQueryCriterion criterion) {
		if (criterion != null) {
			terms.add(new NestedTerm(criterion));
		}
		return this;
	}

	@Override
	public IQueryCriterion or(IQueryCriterion criterion) {
		if (criterion != null) {
			alternatives.add(criterion);
		}
		return this;
	}

	@Override
	public IQueryCriterion between(String field, Double min, Double max) {
		terms.add(new BetweenTerm(field, min, max));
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
		if (object == null || (clazz != null && !clazz.isInstance(object))) {
			return false;
		}
		for (Term term : terms) {
			if (!term.holds(object)) {
				return false;
			}
		}
		if (alternatives.isEmpty()) {
			return true;
		}
		for (IQueryCriterion alternative : alternatives) {
			if (alternative.matches(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Il valore della proprietà JavaBean field dell'oggetto, oppure null se l'oggetto non ha quella proprietà.
	 */
	private static Object readProperty(Object object, String field) {
		if (object == null || field == null) {
			return null;
		}
		try {
			PropertyDescriptor[] descriptors = Introspector.getBeanInfo(object.getClass()).getPropertyDescriptors();
			for (PropertyDescriptor descriptor : descriptors) {
				Method getter = descriptor.getReadMethod();
				if (getter != null && descriptor.getName().equals(field)) {
					return getter.invoke(object);
				}
			}
		} catch (IntrospectionException e) {
			System.out.println("Cannot read property " + field + ": " + e);
		} catch (IllegalAccessException e) {
			System.out.println("Cannot read property " + field + ": " + e);
		} catch (InvocationTargetException e) {
			System.out.println("Cannot read property " + field + ": " + e.getCause());
		}
		return null;
	}

	/** Vero se text soddisfa pattern: senza distinzione di maiuscole, % sta per qualunque sequenza di caratteri. */
	static boolean like(String text, String pattern) {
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

	/** Un termine in AND del criterio. */
	private interface Term {
		boolean holds(Object object);
	}

	/** Confronto di una proprietà con un valore. */
	private static class FieldTerm implements Term {
		private final String field;
		private final Object value;
		private final OPERATOR operator;

		FieldTerm(String field, Object value, OPERATOR operator) {
			this.field = field;
			this.value = value;
			this.operator = operator;
		}

		@Override
		public boolean holds(Object object) {
			Object property = readProperty(object, field);
			if (property == null || value == null || operator == null) {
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
				case IN :
					String text = property.toString();
					if (value instanceof Collection) {
						for (Object element : (Collection<?>) value) {
							if (element != null && text.equals(element.toString())) {
								return true;
							}
						}
						return false;
					}
					return text.equals(value.toString());
				default :
					return false;
			}
		}
	}

	/** Intervallo numerico, estremi inclusi; un estremo nullo non limita. */
	private static class BetweenTerm implements Term {
		private final String field;
		private final Double min;
		private final Double max;

		BetweenTerm(String field, Double min, Double max) {
			this.field = field;
			this.min = min;
			this.max = max;
		}

		@Override
		public boolean holds(Object object) {
			Object property = readProperty(object, field);
			if (!(property instanceof Number)) {
				return false;
			}
			double number = ((Number) property).doubleValue();
			return (min == null || number >= min) && (max == null || number <= max);
		}
	}

	/** Criterio annidato. */
	private static class NestedTerm implements Term {
		private final IQueryCriterion criterion;

		NestedTerm(IQueryCriterion criterion) {
			this.criterion = criterion;
		}

		@Override
		public boolean holds(Object object) {
			return criterion.matches(object);
		}
	}
}
