-- Esquema del servidor PostgreSQL de donde el cobrador descarga su cartera.
-- Las columnas siguen el orden en que DescargarCartera lee el resultado de sclientemovil:
-- la app no lee de la 17 a la 23.
CREATE TABLE cartera (
    clienteid int,
    prestamoid int,
    clave text,
    nombre text,
    noprestamo text,
    capital numeric(12,2),
    interes numeric(12,2),
    moratorio numeric(12,2),
    iva numeric(12,2),
    gtocobranza numeric(12,2),
    total numeric(12,2),
    abono numeric(12,2),
    deposito numeric(12,2),
    foliomovil int,
    esquema text,
    usuarioid text,
    sucursal text,
    telefono text,
    fechaprestamo date,
    monto numeric(12,2),
    plazo int,
    tasa numeric(6,2),
    promotor text,
    diasatraso int,
    fechavencimiento date,
    domicilio text
);

-- Cartera de un cobrador (usuario) en una sucursal
CREATE FUNCTION sclientemovil(usuario text, sucursal text) RETURNS SETOF cartera AS $$
    SELECT * FROM cartera c WHERE c.usuarioid = $1 AND c.sucursal = $2 ORDER BY c.clienteid, c.prestamoid
$$ LANGUAGE sql STABLE;
