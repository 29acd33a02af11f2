#!/usr/bin/env python3
"""Usage: gen-safeargs.py RES_DIR SRC_JAVA OUT_DIR APP_PACKAGE
Writes the Kotlin Safe Args classes (<Dest>Directions, <Dest>Args) the safeargs.kotlin plugin makes from every graph
in RES_DIR/navigation/*.xml (nested graphs, global actions, the destination's arguments merged into each action's);
a class SRC_JAVA already holds (.kt or .java) is skipped."""
import glob, os, re, sys
import xml.etree.ElementTree as ET

A, P = '{http://schemas.android.com/apk/res/android}', '{http://schemas.android.com/apk/res-auto}'
KEYWORDS = set('as break class continue do else false for fun if in interface is null object package return super this '
               'throw true try typealias typeof val var when while'.split())
PRIM = {'integer': 'Int', 'reference': 'Int', 'long': 'Long', 'float': 'Float', 'boolean': 'Boolean'}
OTHER = {'string': 'String', 'integer[]': 'IntArray', 'reference[]': 'IntArray', 'long[]': 'LongArray',
         'float[]': 'FloatArray', 'boolean[]': 'BooleanArray', 'string[]': 'Array<String>'}
FIXED = set('Bundle Parcelable Serializable NavDirections ActionOnlyNavDirections SavedStateHandle NavArgs JvmStatic R '
            'String Int Long Float Boolean Array Any'.split())


def camel(name, first_upper):
    parts = [p for p in re.split(r'[^A-Za-z0-9]+', name) if p]
    s = ''.join(p[0].upper() + p[1:] if first_upper or i else p for i, p in enumerate(parts))
    return '`%s`' % s if s in KEYWORDS else s


ref_name = lambda v: v.split('/', 1)[1] if v and '/' in v else None


def unsupported(ind, cls):
    return [ind + 'throw UnsupportedOperationException(%s::class.java.name +' % cls,
            ind + '    " must implement Parcelable or Serializable or must be an Enum.")']


class Arg:
    def __init__(self, el, app):
        self.name, d, t = el.get(A + 'name'), el.get(A + 'defaultValue'), el.get(P + 'argType')
        self.default, self.var = d, camel(self.name, False)
        if t is None:  # inferred from the default value, as the plugin does
            t = ('string' if d is None or d == '@null' else 'reference' if d.startswith('@') else 'boolean'
                 if d in ('true', 'false') else 'integer' if re.fullmatch(r'-?(0x[0-9a-fA-F]+|\d+)', d) else 'long'
                 if re.fullmatch(r'-?\d+L', d) else 'float' if re.fullmatch(r'-?\d*\.\d+[fF]?', d) else 'string')
        self.argtype, self.nullable = t, el.get(P + 'nullable') == 'true' or d == '@null'
        self.cls = (app + t.rstrip('[]') if t.startswith('.') else t.rstrip('[]')).replace('$', '.')
        self.kind = 'prim' if t in PRIM else 'plain' if t in OTHER else 'objarr' if t.endswith('[]') else 'obj'
        self.kt = PRIM.get(t) or OTHER.get(t) or ('Array<%s>' % self.cls if self.kind == 'objarr' else self.cls)
        self.suffix = 'StringArray' if self.kt == 'Array<String>' else self.kt  # of Bundle.get*/put*

    def default_expr(self):
        d, t = self.default, self.argtype
        if d is None or d == '@null':
            return d and 'null'
        if d.startswith('@'):
            m = re.fullmatch(r'@\+?(android:)?(\w+)/(.+)', d)
            return '%sR.%s.%s' % ('android.' if m.group(1) else '', m.group(2), m.group(3).replace('.', '_'))
        if t in ('long', 'float'):
            return d.rstrip('LlFf') + t[0].upper()
        if t == 'string':
            return '"%s"' % d.replace('\\', '\\\\').replace('"', '\\"').replace('$', '\\$')
        return '%s.%s' % (self.cls, d) if self.kind == 'obj' else d

    def param(self):
        dv = self.default_expr()
        return '%s: %s%s%s' % (self.var, self.kt, '?' * self.nullable, '' if dv is None else ' = ' + dv)

    def put(self, ind, target, handle):
        """Lines storing this.var under its key in a Bundle or (handle) a SavedStateHandle."""
        key, v, q = '"%s"' % self.name, 'this.' + self.var, '?' * self.nullable
        if self.kind != 'obj':
            op = 'set' if handle else 'putParcelableArray' if self.kind == 'objarr' else 'put' + self.suffix
            return [ind + '%s.%s(%s, %s)' % (target, op, key, v)]
        lines = [ind + 'if (Parcelable::class.java.isAssignableFrom(%s::class.java)) {' % self.cls,
                 ind + '  %s.%s(%s, %s as Parcelable%s)' % (target, 'set' if handle else 'putParcelable', key, v, q),
                 ind + '} else if (Serializable::class.java.isAssignableFrom(%s::class.java)) {' % self.cls,
                 ind + '  %s.%s(%s, %s as Serializable%s)' % (target, 'set' if handle else 'putSerializable', key, v, q)]
        return lines + ([ind + '} else {'] + unsupported(ind + '  ', self.cls)) * (self.default is None) + [ind + '}']

    def get(self, ind, handle):
        """Lines reading __var from `bundle` or `savedStateHandle`, with the plugin's checks and messages."""
        key, lv, i2 = '"%s"' % self.name, '__' + self.var.strip('`'), ind + '  '
        out = [ind + 'val %s : %s%s' % (lv, self.kt, '' if self.kind == 'prim' and not handle else '?'),
               ind + ('if (savedStateHandle.contains(%s)) {' if handle else 'if (bundle.containsKey(%s)) {') % key]
        if self.kind == 'obj':
            out += [i2 + 'if (Parcelable::class.java.isAssignableFrom(%s::class.java) ||' % self.cls,
                    i2 + '    Serializable::class.java.isAssignableFrom(%s::class.java)) {' % self.cls,
                    i2 + '  %s = %s' % (lv, 'savedStateHandle.get<%s?>(%s)' % (self.cls, key) if handle else
                                        'bundle.get(%s) as %s?' % (key, self.cls)),
                    i2 + '} else {'] + unsupported(i2 + '  ', self.cls) + [i2 + '}']
        elif self.kind == 'objarr':
            read = 'savedStateHandle.get<Array<Parcelable>>(%s)' if handle else 'bundle.getParcelableArray(%s)'
            out.append(i2 + '%s = %s?.map { it as %s }?.toTypedArray()' % (lv, read % key, self.cls))
        else:
            out.append(i2 + '%s = %s' % (lv, ('savedStateHandle[%s]' if handle else 'bundle.get%s(%%s)' % self.suffix) % key))
        if self.kind == 'prim' and handle:
            out += [i2 + 'if (%s == null) {' % lv, i2 + '  throw IllegalArgumentException("Argument \\"%s\\" of type %s'
                    ' does not support null values")' % (self.name, self.argtype), i2 + '}']
        elif self.kind != 'prim' and not self.nullable:
            out += [i2 + 'if (%s == null) {' % lv, i2 + '  throw IllegalArgumentException("Argument \\"%s\\" is marked as'
                    ' non-null but was passed a null value%s")' % (self.name, '' if handle else '.'), i2 + '}']
        dv = self.default_expr()
        out += [ind + '} else {', ind + '  ' + ('%s = %s' % (lv, dv) if dv is not None else 'throw IllegalArgumentException('
                '"Required argument \\"%s\\" is missing and does not have an android:defaultValue")' % self.name), ind + '}']
        return out


class Dest:
    def __init__(self, el, app):
        self.id, name = ref_name(el.get(A + 'id')), el.get(A + 'name') or ''
        name = app + name if name.startswith('.') else name
        self.pkg, self.simple = (name.rpartition('.')[0], name.rpartition('.')[2]) if name else \
            (app, self.id and camel(self.id, True))
        self.args = [Arg(c, app) for c in el if c.tag == 'argument']
        self.actions = [(ref_name(c.get(A + 'id')), ref_name(c.get(P + 'destination')),
                         [Arg(a, app) for a in c if a.tag == 'argument']) for c in el if c.tag == 'action']
        self.nested = [Dest(c, app) for c in el if c.tag not in ('argument', 'action', 'deepLink', 'include')]


def resolve(dest, scope):
    """Adds to each action the arguments of its destination (siblings and enclosing graphs' children)."""
    scope = dict(scope, **{n.id: n for n in dest.nested if n.id})
    for i, (aid, target, args) in enumerate(dest.actions):
        names = {a.name for a in args}
        dest.actions[i] = (aid, target, args + [a for a in getattr(scope.get(target), 'args', []) if a.name not in names])
    for n in dest.nested:
        resolve(n, scope)


def finish(pkg, app, imports, body, local, args):
    """Header + body; classes named in full outside string literals are imported where the simple name is free."""
    kinds = {a.kind for a in args}
    imports = set(imports + ['android.os.Parcelable'] * bool(kinds & {'obj', 'objarr'}) +
                  ['java.io.Serializable'] * ('obj' in kinds))
    parts = re.split(r'("(?:\\.|[^"\\])*")', '\n'.join(body))
    code = parts[::2]
    names = sorted({n for c in code for n in re.findall(r'(?<![\w.])(?:[a-z_]\w*\.)+[A-Z]\w*', c)}, key=len, reverse=True)
    simple = [n.rsplit('.', 1)[1] for n in names]
    for n, sn in zip(names, simple):
        if sn not in FIXED | local and simple.count(sn) == 1 and not n.startswith(('android.R', 'this.')):
            code = [re.sub(r'(?<![\w.])' + re.escape(n) + r'\b', sn, c) for c in code]
            imports |= {n} if n.rsplit('.', 1)[0] != pkg else set()
    parts[::2] = code
    text = ''.join(parts)
    imports |= {app + '.R'} if re.search(r'(?<![\w.])R\.', text) and pkg != app else set()
    return '\n'.join(['// Generated by tools/gen-safeargs.py', 'package ' + pkg, ''] +
                     ['import ' + i for i in sorted(imports)] + ['', text])


def plist(params, ind):
    one = ', '.join(params)
    return one if len(one) < 60 else '\n' + ''.join('%s  %s,\n' % (ind, p) for p in params) + ind


def directions(d, app, parent):
    """Returns (class, code, funcs); funcs = [(name, params, call args)], which nested destinations delegate to."""
    cls, o, comp, funcs, local, used = d.simple + 'Directions', [], [], [], {d.simple + 'Directions'}, []
    for aid, _, args in d.actions:
        fn, dc = camel(aid, False), camel(aid, True)
        params, call = [a.param() for a in args], ', '.join(a.var for a in args)
        funcs.append((fn, params, call))
        if not args:
            comp += ['    public fun %s(): NavDirections = ActionOnlyNavDirections(R.id.%s)' % (fn, aid), '']
            continue
        local.add(dc)
        used += args
        o += ['  private data class %s(' % dc] + ['    public val %s,' % p for p in params] + [
            '  ) : NavDirections {', '    override val actionId: Int = R.id.%s' % aid, '',
            '    override val arguments: Bundle', '      get() {', '        val result = Bundle()']
        for a in args:
            o += a.put('        ', 'result', False)
        o += ['        return result', '      }', '  }', '']
        comp += ['    public fun %s(%s): NavDirections = %s(%s)' % (fn, plist(params, '    '), dc, call), '']
    own = {f[0] for f in funcs}
    for fn, params, call in parent[1] if parent else []:
        if fn not in own:
            funcs.append((fn, params, call))
            comp += ['    public fun %s(%s): NavDirections =' % (fn, plist(params, '    ')),
                     '        %s.%s(%s)' % (parent[0], fn, call), '']
    imports = ['androidx.navigation.ActionOnlyNavDirections', 'androidx.navigation.NavDirections'] + ['android.os.Bundle'] * bool(o)
    body = ['public class %s private constructor() {' % cls] + o + ['  public companion object {'] + comp[:-1] + ['  }', '}', '']
    return cls, finish(d.pkg, app, imports, body, local, used), funcs


def args_class(d, app):
    cls, args = d.simple + 'Args', d.args
    o = ['public data class %s(' % cls] + ['  public val %s,' % a.param() for a in args] + [') : NavArgs {']
    for fn, t, handle in (('toBundle', 'Bundle', False), ('toSavedStateHandle', 'SavedStateHandle', True)):
        o += ['  public fun %s(): %s {' % (fn, t), '    val result = %s()' % t]
        for a in args:
            o += a.put('    ', 'result', handle)
        o += ['    return result', '  }', '']
    call = '      return %s(%s)' % (cls, ', '.join('__' + a.var.strip('`') for a in args))
    o += ['  public companion object {', '    @JvmStatic', '    @Suppress("DEPRECATION")',
          '    public fun fromBundle(bundle: Bundle): %s {' % cls, '      bundle.setClassLoader(%s::class.java.classLoader)' % cls]
    for a in args:
        o += a.get('      ', False)
    o += [call, '    }', '', '    @JvmStatic', '    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): %s {' % cls]
    for a in args:
        o += a.get('      ', True)
    o += [call, '    }', '  }', '}', '']
    imports = ['android.os.Bundle', 'androidx.lifecycle.SavedStateHandle', 'androidx.navigation.NavArgs', 'kotlin.jvm.JvmStatic']
    return cls, finish(d.pkg, app, imports, o, {cls}, args)


def main():
    if len(sys.argv) != 5:
        sys.exit(__doc__)
    res, src, out, app = sys.argv[1:]
    made, skipped, done = 0, 0, {}

    def emit(pkg, cls, text):
        nonlocal made, skipped
        rel = os.path.join(*pkg.split('.'), cls)
        if (pkg, cls) in done:
            if done[pkg, cls] != text:
                print('gen-safeargs: %s.%s is made by two graphs; the first is kept' % (pkg, cls), file=sys.stderr)
        elif any(os.path.exists(os.path.join(src, rel + e)) for e in ('.kt', '.java')):
            skipped += 1
        else:
            os.makedirs(os.path.dirname(os.path.join(out, rel)), exist_ok=True)
            with open(os.path.join(out, rel + '.kt'), 'w') as fh:
                fh.write(text)
            made += 1
        done.setdefault((pkg, cls), text)

    def walk(d, parent):
        if d.simple and (d.actions or parent):
            cls, text, funcs = directions(d, app, parent)
            emit(d.pkg, cls, text)
            parent = ('%s.%s' % (d.pkg, cls), funcs)
        if d.simple and d.args:
            emit(d.pkg, *args_class(d, app))
        for n in d.nested:
            walk(n, parent)

    for f in sorted(glob.glob(os.path.join(res, 'navigation', '*.xml'))):
        root = Dest(ET.parse(f).getroot(), app)
        resolve(root, {})
        walk(root, None)
    print('gen-safeargs: %d classes, %d skipped (in the tree)' % (made, skipped))


if __name__ == '__main__':
    main()
